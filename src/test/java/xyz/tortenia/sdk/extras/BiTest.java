/*
 * Drives one session through the game-facing BI calls, then checks three sinks: the backend's
 * reports for gameReportData and gameCustomReportData, MBI's local log files, and the zip uploads
 * in backend.files. The activity lifecycle is replayed by hand through Instrumentation, first with
 * a stop and start to watch the heartbeat and its Timer thread, then with a full destroy and
 * relaunch. All waits poll through host.await, and BiRealtimeTest also uses the static logs and
 * read helpers.
 */
package xyz.tortenia.sdk.extras;

import android.app.Instrumentation;
import android.os.Environment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.common.Constants;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The game's BI calls: biEvent and biPageEvent go to MBI's log files, gameReportData and
 * gameCustomReportData to the stand-in, cutOutReport (from the activity's stop and start) stops
 * and restarts the heartbeat report, the latest gameStarted's alone. Once the game is back in
 * front, also in an activity made anew (the SDK inits again), MBI zips its logs and uploads them
 * within a minute. The stand-in's active reply hands a bi url to the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class BiTest {

    @Test
    public void reportsAndUploadsLogs() throws Exception {
        Host host = Host.started(backend -> backend.biUrl = "localhost");
        try {
            SDKPlatform.game().biEvent(2001, "opened shop");
            SDKPlatform.game().biPageEvent("shop", "buy", "购买", "60 gems");
            SDKPlatform.game().gameReportData("task", "13001", new JSONObject().put("taskId", 7));
            SDKPlatform.game().gameCustomReportData(new JSONObject().put("event", "boss").put("level", 3));
            // Both reports are awaited together because they arrive separately. The task report
            // nests the given JSON under common.ext with the msgId beside it, while the custom
            // report keeps its fields at top level next to communal.
            host.await(() -> !host.reports("task").isEmpty() && !host.reports("boss").isEmpty());
            JSONObject task = host.reports("task").get(0), boss = host.reports("boss").get(0);
            assertEquals(7, task.getJSONObject("common").getJSONObject("ext").getInt("taskId"));
            assertEquals("13001", task.getJSONObject("common").getString("msgId"));
            assertEquals(3, boss.getInt("level"));
            assertTrue(boss.has("communal"));

            File logs = logs(host);
            host.await(() -> read(new File(logs, "ui.log")).contains("\"buttonName\":\"购买\""));
            // This matches the exact field order and spacing MBI writes, so any change in its JSON
            // layout fails here.
            assertTrue(read(new File(logs, "game.log")).contains("\"code\":2001,\"extend\":\"opened shop\""));

            // the heartbeat goes out on gameStarted (another role's replaces it), stops in the
            // background, its timer with it, and goes out again on return
            long timers = timers();
            // The Timer thread count is taken before any heartbeat starts. After the stop, waiting
            // for the count to fall back to it shows that the heartbeat's timer was cancelled.
            SDKPlatform.game().gameStarted("r1", "hero", "warrior", 1, 10, "", "", 0, 0, 0);
            host.await(() -> host.reports("heartBeat").size() == 1);
            SDKPlatform.game().gameStarted("r2", "mage", "mage", 1, 10, "", "", 0, 0, 0);
            host.await(() -> host.reports("heartBeat").size() == 2);
            Instrumentation player = InstrumentationRegistry.getInstrumentation();
            player.callActivityOnPause(host.activity);
            player.callActivityOnStop(host.activity);
            // Waiting on the thread count rather than on elapsed time keeps the test from passing
            // while the timer is merely idle; the report count must then still be 2.
            host.await(() -> timers() == timers);
            assertEquals(2, host.reports("heartBeat").size());
            player.callActivityOnRestart(host.activity);
            player.callActivityOnStart(host.activity);
            player.callActivityOnResume(host.activity);
            host.await(() -> host.reports("heartBeat").size() == 3);

            // the game activity made anew: the SDK inits again
            player.callActivityOnPause(host.activity);
            player.callActivityOnStop(host.activity);
            player.callActivityOnDestroy(host.activity);
            // The upload wait starts only after the new activity's result 1 has arrived.
            host.launch().result(1);

            // back in front: within a minute MBI zips its logs and uploads them
            long end = System.currentTimeMillis() + 90000;
            while (zips(host).isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(200);
                host.idle();
            }
            assertEquals(1, zips(host).size());
            String zipped = unzip(zips(host).get(0));
            assertTrue(zipped.contains("\"code\":2001") && zipped.contains("\"pageName\":\"shop\""));
            // The zip folder sits beside log under MBI/10000, and none of its zips may be left
            // after the upload.
            assertEquals(0, new File(logs.getParentFile(), "zip").listFiles(f -> f.getName().endsWith(".zip")).length);

            // the active reply's bi url is kept for the next start
            assertEquals("localhost", host.app.getSharedPreferences("debug_device_config", 0).getString("biUrl", null));
            assertTrue(ShadowToast.showedToast("调试设备参数已更新，请重启客户端"));
        } finally {
            host.backend.stop();
        }
    }

    /** The live threads of java.util.Timers. */
    private static long timers() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on by default, so this counts
        // live timers of any origin.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Keeps every uploaded file whose key ends in .zip, in the map's iteration order.
     */
    private static List<byte[]> zips(Host host) {
        List<byte[]> zips = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : host.backend.files.entrySet())
            if (file.getKey().endsWith(".zip")) zips.add(file.getValue());
        return zips;
    }

    private static String unzip(byte[] zip) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // readAllBytes on a ZipInputStream stops at the end of the current entry, so each pass
            // appends one entry's text.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) text.append(new String(in.readAllBytes(), UTF_8));
        }
        return text.toString();
    }

    /** MBI's log folder. */
    static File logs(Host host) {
        // UpdateForcedTest uses the same root rule for the APK: external storage when mounted,
        // otherwise the app's files folder, with STORAGE_ROOT_PATH under it.
        return new File(new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : host.app.getFilesDir(), Constants.STORAGE_ROOT_PATH), "MBI/10000/log");
    }

    static String read(File file) {
        try {
            // Any failure, such as a file not yet written, reads as empty text, so polling callers
            // keep waiting instead of throwing.
            return new String(Files.readAllBytes(file.toPath()), UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
