/*
 * Steps the login dialog through bad input and through a wrong and then a right SMS code. It then
 * calls login again three times to see the saved session reused, the switch-user path, and logout.
 * A message count taken on UnityPlayer.MESSAGES before the switch-user step limits the search to
 * that step's messages.
 */
package xyz.tortenia.sdk.login;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.official.model.db.AccountDbHandle;
import xyz.tortenia.sdk.platform.SDKPlatform;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.tortenia.sdk.Host.toast;
import static xyz.tortenia.sdk.login.Player.billingToken;

/**
 * SMS login from the login dialog, the account kept in the app's own database, the top tip that
 * logs the saved session in again, its switch user, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private static final String PHONE = "13800000001";
    private Host host;

    @Test
    public void smsLoginSavedSessionSwitchUserAndLogout() throws Exception {
        host = Host.started(backend -> backend.accountWallow = true);
        SDKPlatform.game().login();
        host.click("btn_next");
        assertEquals(host.string("phone_not_null"), toast());
        // Seven digits pass the empty check but fail the phone format check.
        host.type("input_mobile", "1380000");
        host.click("btn_next");
        assertEquals(host.string("phone_error"), toast());

        host.type("input_mobile", PHONE);
        host.click("btn_next");
        host.await(() -> !host.view("btn_sms").isEnabled());
        // The countdown label is matched by turning the format's %d into a digits pattern.
        assertTrue(host.text("btn_sms").matches(host.string("sms_click_waiting").replace("%d", "\\d+")));
        String code = host.backend.smsCodes.get(PHONE);
        // Picks a code that is certain to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        host.type("input_sms", code.equals("000000") ? "111111" : "000000");
        host.click("btn_confirm");
        host.await(() -> toast().equals("验证码错误"));
        host.type("input_sms", code);
        host.click("btn_confirm");
        String billingToken = billingToken(host, "phone:" + PHONE);
        assertEquals(billingToken, host.result(2).getJSONObject("data").getString("billingToken"));
        // the account's wallow flag lets it in without the anti-addiction check
        assertFalse(host.backend.received.containsKey("/service-operate/client/wallow/check"));
        assertTrue(host.app.getDatabasePath("acc").exists());
        // The first row of the acc database holds the phone that just logged in.
        assertEquals(PHONE, AccountDbHandle.me().getList().get(0).getPhone());

        // the session saved by that login: login() shows the top tip and logs it in again
        SDKPlatform.game().login();
        assertTrue(host.text("text_mobile").contains(PHONE));
        // The second login's result 2 carries the same token without any typed code.
        assertEquals(billingToken, host.result(2).getJSONObject("data").getString("billingToken"));

        // switch user from the tip: the login dialog again, and no login
        int read = UnityPlayer.MESSAGES.size();
        SDKPlatform.game().login();
        host.click("btn_switch_user");
        // The switch clears the phone field, which shows a fresh dialog rather than the tip.
        assertEquals("", host.text("input_mobile"));
        // Three seconds of main-looper time let any delayed auto-login fire before the messages
        // are checked for opcode 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (String[] message : UnityPlayer.MESSAGES.subList(read, UnityPlayer.MESSAGES.size()))
            assertFalse(message[2].contains("\"opcode\":2"));
        SDKPlatform.game().logout(true);
        assertEquals(0, host.result(6).getInt("errorCode"));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
