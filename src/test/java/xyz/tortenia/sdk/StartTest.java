package xyz.tortenia.sdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;

/**
 * The app's start, as README's start command runs it: launcher, splash, game activity, privacy
 * agreement, permissions, initSDK against the backend stand-in, then the login dialog. Prints
 * each result that the game received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Host host;

    @Test
    public void startGivesTheGameItsInitResult() throws Exception {
        host = new Host().launch().agree();
        JSONObject init = host.result(1);
        assertEquals(0, init.getInt("errorCode"));
        assertEquals(0, host.result(10).getInt("errorCode"));
        SDKPlatform.game().login();
        host.view("input_mobile");
    }

    @After
    public void tearDown() {
        for (String[] message : UnityPlayer.MESSAGES) {
            System.out.println(message[0] + "." + message[1] + ": " + message[2]);
        }
        host.backend.stop();
    }
}
