/*
 * Runs two guest logins on one device: the first through btn_cancel followed by a logout, the
 * second through btn_confirm into the bind form. The device id read from the first quick-login
 * request is the seed for the expected billing token. That same token is later expected from an
 * SMS login with the bound phone.
 */
package xyz.tortenia.sdk.login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static xyz.tortenia.sdk.Host.toast;
import static xyz.tortenia.sdk.login.Player.billingToken;

/**
 * Guest login with its notice: "not now" logs the device's account in; "bind" binds the device to
 * a phone and password, which logs the guest out.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    private static final String PHONE = "13700000003";
    private Host host;

    @Test
    public void guestLoginThenBindDevice() throws Exception {
        host = Host.started();
        SDKPlatform.game().login();
        host.click("btn_quick");
        host.click("btn_cancel");
        assertTrue(host.text("text_mobile").contains(host.string("guest_user")));
        String deviceId = host.backend.received.get("/service-account/client/login/quick").getString("deviceId");
        // The expected token comes from Player.billingToken with the seed device: plus the id the
        // backend received, so the result's token must belong to this device.
        assertEquals(billingToken(host, "device:" + deviceId), host.result(2).getJSONObject("data").getString("billingToken"));
        SDKPlatform.game().logout(true);
        host.result(6);

        SDKPlatform.game().login();
        host.click("btn_quick");
        host.click("btn_confirm");
        host.type("input_mobile", PHONE);
        host.click("btn_sms");
        host.await(() -> host.backend.smsCodes.containsKey(PHONE));
        host.type("input_sms", host.backend.smsCodes.get(PHONE));
        host.type("input_password", "secret7");
        host.click("btn_confirm");
        assertEquals(0, host.result(6).getInt("errorCode"));
        assertEquals(host.string("bind_success"), toast());
        // The reset request must carry bindingDevice true, and the bind is answered with result 6
        // and error 0.
        assertTrue(host.backend.received.get("/service-account/client/password/reset").getBoolean("bindingDevice"));
        // the phone has taken the device's account
        assertEquals(billingToken(host, "device:" + deviceId), host.smsLogin(PHONE).getJSONObject("data").getString("billingToken"));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
