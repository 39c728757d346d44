/*
 * Plays one scenario covering the activation code dialog and the anti-addiction check at WALLOW.
 * The backend records the last request body per path in received. The test removes a path and
 * waits for it to come back, which is how it sees that a new call was made. The backend's activate
 * and wallow flags choose its answers, so setting wallow false makes the next check refuse. The
 * main looper's clock is then pushed forward by hand to show that no check runs after logout.
 */
package xyz.tortenia.sdk.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.ui.dialog.ActivationCodeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static xyz.tortenia.sdk.Host.toast;
import static xyz.tortenia.sdk.login.Player.billingToken;

/**
 * clientVerify of an account that is not activated (the activation code dialog, which takes a
 * pasted code), then the anti-addiction check that runs again each minute, until it says no and
 * its dialog logs out; after a logout, no check runs.
 */
@RunWith(RobolectricTestRunner.class)
public class WallowActivationTest {
    /**
     * A key in backend.received; when it is present, a check has reached the backend.
     */
    private static final String WALLOW = "/service-operate/client/wallow/check";
    private Host host;

    @Test
    public void activationCodeThenWallowRecheckUntilRefused() throws Exception {
        host = Host.started();
        // With activate false, the quick login stops at the activation code dialog instead of
        // completing.
        host.backend.activate = false;
        SDKPlatform.game().login();
        host.click("btn_quick");
        host.click("btn_cancel");
        // One character shorter than the pasted code below; the dialog refuses it for its format.
        host.type("code_textV", "A2345");
        host.click("confirmBtn");
        assertEquals("激活码格式不正确", toast());
        // a code pasted with Ctrl+V goes in once
        host.app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("code", "A23456"));
        EditText code = (EditText) host.view("code_textV");
        // The field is emptied first, so the assertion proves the clip was inserted exactly once
        // and not appended to old text.
        code.setText("");
        code.requestFocus();
        // The key goes to the dialog rather than the EditText, so the dialog's own Ctrl+V handling
        // is exercised.
        host.dialog(ActivationCodeDialog.class).dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_V, 0, KeyEvent.META_CTRL_ON));
        assertEquals("A23456", code.getText().toString());
        host.click("confirmBtn");
        // The quick login's deviceId is the key the billing token is built from, which ties the
        // login result to that request.
        String deviceId = host.backend.received.get("/service-account/client/login/quick").getString("deviceId");
        assertEquals(billingToken(host, "device:" + deviceId), host.result(2).getJSONObject("data").getString("billingToken"));
        assertEquals("A23456", host.backend.received.get("/service-user/client/activate").getString("activateCode"));

        // a minute later the check runs again
        host.backend.received.remove(WALLOW);
        host.await(() -> host.backend.received.containsKey(WALLOW));
        // the next one says no: the game hears it, and the dialog's button logs out
        host.backend.wallow = false;
        // The refused check reaches the game as errorCode 1200, without any call from the game.
        assertEquals(1200, host.result(12).getInt("errorCode"));
        // The refusal dialog's button logs out, and the logout result carries errorCode 0.
        host.click("determine");
        assertEquals(0, host.result(6).getInt("errorCode"));

        // logged in again, the game asks for the check too; after logout no check runs
        host.backend.wallow = true;
        SDKPlatform.game().login();
        host.click("btn_quick");
        host.click("btn_cancel");
        host.result(2);
        host.backend.received.remove(WALLOW);
        // This time the game asks for the check itself, and the recorded call shows it reached the
        // backend.
        SDKPlatform.game().wallow();
        host.await(() -> host.backend.received.containsKey(WALLOW));
        // The pause and idle let the running check's answer be processed before logout, so it
        // cannot land after it.
        Thread.sleep(500);
        host.idle();
        SDKPlatform.game().logout(true);
        host.result(6);
        host.backend.received.remove(WALLOW);
        // 130 seconds is more than two one-minute periods, so a timer left running after logout
        // would have fired at least twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        // The pause gives any request fired by that clock advance time to reach the backend before
        // the assertion.
        Thread.sleep(500);
        assertFalse(host.backend.received.containsKey(WALLOW));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
