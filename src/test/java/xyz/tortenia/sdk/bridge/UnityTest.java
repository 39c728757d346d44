/*
 * Launches UnityActivity and drives the game through the static UnityGameBridge and
 * UnityConfigBridge calls, reading each result back from UnityPlayer.MESSAGES. At the end, every
 * message must have gone to SDKPlatform.onResult.
 */
package xyz.tortenia.sdk.bridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.api.unity.UnityActivity;
import xyz.tortenia.sdk.platform.api.unity.UnityConfigBridge;
import xyz.tortenia.sdk.platform.api.unity.UnityGameBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** UnityActivity as the game activity: the game's calls through the Unity bridges, its results to SDKPlatform.onResult. */
@RunWith(RobolectricTestRunner.class)
public class UnityTest {
    private Host host;

    @Test
    public void unityBridgesReachTheSdk() throws Exception {
        host = new Host().launch(UnityActivity.class);
        UnityGameBridge.initSDK();
        host.agree();
        assertEquals(0, host.result(1).getInt("errorCode"));

        UnityGameBridge.goodsData();
        // Opcode 3 carries the goods list, which holds two entries.
        assertEquals(2, host.result(3).getJSONArray("data").length());
        assertFalse(UnityGameBridge.apiAvailable(4));
        UnityGameBridge.login();
        host.view("input_mobile");
        // This is the only instance call; the backend records the report's body under its path.
        new UnityGameBridge().gameCustomReportData(new JSONObject().put("event", "bridge"));
        // getOrDefault gives an empty object until the report arrives, so optString yields ""
        // instead of throwing.
        host.await(() -> "bridge".equals(host.backend.received.getOrDefault("/service-operate/client/journal/custom", new JSONObject()).optString("event")));
        host.activity.onBackPressed();
        // Back pressed while login is showing must produce a result with opcode 9.
        host.result(9);

        assertEquals(10000, UnityConfigBridge.gameId());
        assertEquals(host.backend.received.get("/service-user/client/active").getString("deviceId"), UnityConfigBridge.deviceId());
        // Covers every message of the run, INIT included, not only the ones result has read.
        for (String[] message : UnityPlayer.MESSAGES) {
            assertArrayEquals(new String[]{"SDKPlatform", "onResult"}, new String[]{message[0], message[1]});
        }
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
