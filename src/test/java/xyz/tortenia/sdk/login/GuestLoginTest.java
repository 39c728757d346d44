package xyz.tortenia.sdk.login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        Player player = new Player(host);
        SDKPlatform.game().login();
        player.click("btn_quick");
        player.click("btn_cancel");
        assertTrue(player.text("text_mobile").contains(player.string("guest_user")));
        String deviceId = host.backend.received.get("/service-account/client/login/quick").getString("deviceId");
        assertEquals(player.billingToken("device:" + deviceId), host.result(2).getJSONObject("data").getString("billingToken"));
        SDKPlatform.game().logout(true);
        host.result(6);

        SDKPlatform.game().login();
        player.click("btn_quick");
        player.click("btn_confirm");
        player.type("input_mobile", PHONE);
        player.click("btn_sms");
        host.await(() -> host.backend.smsCodes.containsKey(PHONE));
        player.type("input_sms", host.backend.smsCodes.get(PHONE));
        player.type("input_password", "secret7");
        player.click("btn_confirm");
        assertEquals(0, host.result(6).getInt("errorCode"));
        assertEquals(player.string("bind_success"), Player.toast());
        assertTrue(host.backend.received.get("/service-account/client/password/reset").getBoolean("bindingDevice"));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
