/*
 * Runs the app's full start once and checks the INIT and gateway results and the login dialog's
 * width. tearDown prints every message the game received, so the log is there whether the test
 * passes or fails.
 */
package xyz.tortenia.sdk;

import android.graphics.Point;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, as README's start command runs it: launcher, splash, game activity, privacy
 * agreement, permissions, initSDK against the backend stand-in, then the login dialog, sized to
 * the screen. Prints each result that the game received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Host host;

    @Test
    public void startGivesTheGameItsInitResult() throws Exception {
        host = new Host().launch().agree();
        JSONObject init = host.result(1);
        assertEquals(0, init.getInt("errorCode"));
        // Opcode 10 must arrive after INIT, since result never looks back at messages it has
        // already passed.
        assertEquals(0, host.result(10).getInt("errorCode"));
        SDKPlatform.game().login();
        // This only waits for the login dialog to show its phone field.
        host.view("input_mobile");
        // on a screen wider than 16:9 the dialog is narrowed to keep its shape
        Point screen = new Point();
        host.activity.getWindowManager().getDefaultDisplay().getSize(screen);
        // For example, on a 1920-pixel-wide screen the dialog must be under 1920 × 0.75 − 52 =
        // 1388 pixels wide.
        assertTrue(host.dialog().getWindow().getAttributes().width < screen.x * 0.75 - 52);
    }

    @After
    public void tearDown() {
        for (String[] message : UnityPlayer.MESSAGES) {
            System.out.println(message[0] + "." + message[1] + ": " + message[2]);
        }
        host.backend.stop();
    }
}
