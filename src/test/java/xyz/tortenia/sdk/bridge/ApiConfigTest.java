/*
 * Launches without agreeing first, so the values read from the bundled config files can be checked
 * before init. It then agrees, waits for INIT, and checks the device id, API availability and
 * toasts shown from the main thread and from a worker thread.
 */
package xyz.tortenia.sdk.bridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.api.ConfigInterface;
import xyz.tortenia.sdk.platform.api.GameInterface;
import xyz.tortenia.sdk.platform.api.code.ApiCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** apiAvailable against channelSdk.json, the config getters before and after init, showToast. */
@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest {
    private Host host;

    @Test
    public void apiAvailableConfigAndToast() throws Exception {
        host = new Host().launch();
        ConfigInterface config = SDKPlatform.config();
        // SDKPlatform.json and channelSdk.json are read at the start; the device only at init
        assertEquals(10000, config.gameId());
        assertEquals(1001, config.channelId());
        assertEquals("TEST", config.mode());
        assertEquals("1.0.0", config.channelSdkVersion());
        host.agree().result(1);
        // The device id must match the one the activation request sent to the backend.
        assertEquals(host.backend.received.get("/service-user/client/active").getString("deviceId"), config.deviceId());

        // channelSdk.json: logout true, switchUser false, serviceCenter true; no share plugin
        GameInterface game = SDKPlatform.game();
        assertTrue(game.apiAvailable(0));
        assertFalse(game.apiAvailable(ApiCode.SWITCH_USER));
        assertTrue(game.apiAvailable(ApiCode.SERVICE_CENTER));
        assertFalse(game.apiAvailable(ApiCode.SHARE));

        game.showToast("toast");
        // A toast shown from the main thread is there at once, with no looper run needed.
        assertEquals("toast", Host.toast());
        Thread worker = new Thread(() -> game.showToast("worker toast"));
        worker.start();
        worker.join();
        // The worker's call only returns. await runs the main looper until the worker's toast is
        // the latest, so a toast handed over to the main thread is shown too.
        host.await(() -> "worker toast".equals(Host.toast()));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
