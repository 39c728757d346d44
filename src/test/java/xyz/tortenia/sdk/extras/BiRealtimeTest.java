/*
 * Stores the bi url in preferences before the app's own onCreate runs, then sends one plain event
 * and one page event. It waits until both reach the backend's reports list and the plain one
 * reaches game.log. The log helpers come from BiTest, so both tests find MBI's folder by the same
 * rule.
 */
package xyz.tortenia.sdk.extras;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.channel.ChannelApplication;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;

/**
 * The start after one whose active reply gave a bi url (BiTest): MBI also posts each event to
 * the real-time log on port 7777 of that host, and writes each to its log file once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BiRealtimeTest.Restarted.class)
public class BiRealtimeTest {

    /** The app as it starts again, with the debug settings that the earlier run stored. */
    public static class Restarted extends ChannelApplication {
        @Override
        public void onCreate() {
            // This write happens before super.onCreate so that the SDK's init already finds the
            // url, and commit keeps the write synchronous.
            getSharedPreferences("debug_device_config", 0).edit().putString("biUrl", "localhost").commit();
            super.onCreate();
        }
    }

    @Test
    public void postsEventsToTheRealTimeLog() throws Exception {
        Host host = Host.started(backend -> backend.biUrl = "localhost");
        try {
            SDKPlatform.game().biEvent(2002, "level up");
            SDKPlatform.game().biPageEvent("bag", "use", "使用", null);
            host.await(() -> logged(host, "code", "2002") && logged(host, "pageName", "bag"));
            File log = new File(BiTest.logs(host), "game.log");
            host.await(() -> BiTest.read(log).contains("\"code\":2002"));
            // Counts whole-value matches of code 102. The class [,}] rejects longer numbers such
            // as 1020, and limit -1 keeps trailing empty pieces, so the number of pieces minus one
            // equals the number of matches: one match gives two pieces.
            assertEquals(1, BiTest.read(log).split("\"code\":102[,}]", -1).length - 1);
        } finally {
            host.backend.stop();
        }
    }

    private static boolean logged(Host host, String key, String value) {
        // The backend's thread appends to reports, so reading it under the list's lock avoids a
        // concurrent change during the loop.
        synchronized (host.backend.reports) {
            for (JSONObject r : host.backend.reports) if (value.equals(r.optString(key))) return true;
        }
        return false;
    }
}
