/*
 * One expected billing token, built from the seed phone: plus PHONE, is shared by the reset login
 * and the later password login. A five-character password is first rejected locally. The
 * forgot-password dialog then reuses the phone already typed, and the second login waits for the
 * captcha image before typing the code the backend stored.
 */
package xyz.tortenia.sdk.login;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;

import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static xyz.tortenia.sdk.Host.toast;
import static xyz.tortenia.sdk.login.Player.billingToken;

/**
 * Password login: reset the password by SMS (which logs in), then log in with it, through the
 * captcha that the server's -10001 brings.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    private static final String PHONE = "13900000002";
    private Host host;

    @Test
    public void resetPasswordThenPasswordLoginWithCaptcha() throws Exception {
        host = Host.started();
        String billingToken = billingToken(host, "phone:" + PHONE);
        SDKPlatform.game().login();
        host.click("passwordBtn");
        host.type("input_mobile", PHONE);
        host.type("input_password", "12345");
        host.click("btn_confirm");
        // Five characters fail the length rule before any request is sent, and the failure shows
        // as a toast.
        assertEquals(host.string("password_length_error"), toast());

        // forgot password: the reset dialog sends a code to the phone typed so far
        host.click("btn_forgot_password");
        host.await(() -> host.backend.smsCodes.containsKey(PHONE));
        host.type("input_sms", host.backend.smsCodes.get(PHONE));
        host.type("input_password", "secret7");
        host.click("btn_confirm");
        // The reset logs in directly, answering result 2 with the phone's token.
        assertEquals(billingToken, host.result(2).getJSONObject("data").getString("billingToken"));
        SDKPlatform.game().logout(true);
        host.result(6);

        SDKPlatform.game().login();
        host.click("passwordBtn");
        host.type("input_mobile", PHONE);
        host.type("input_password", "secret7");
        host.click("btn_confirm");
        // The row's visibility and its drawable are awaited together, so the bitmap read below is
        // never null.
        host.await(() -> host.view("view_img_code").getVisibility() == View.VISIBLE && ((ImageView) host.view("img_code")).getDrawable() != null);
        Bitmap image = ((BitmapDrawable) ((ImageView) host.view("img_code")).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // More than one distinct pixel value rules out a blank or single-color image.
        assertTrue("the code is drawn", IntStream.of(pixels).distinct().count() > 1);
        // The captcha text comes from the backend's captchas map, keyed by phone.
        host.type("input_code", host.backend.captchas.get(PHONE));
        host.click("btn_confirm");
        assertEquals(billingToken, host.result(2).getJSONObject("data").getString("billingToken"));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
