/*
 * Starts the app through a custom Application that stores a bad debug mode before the SDK starts,
 * and checks the failure dialog shown after agreeing. It then writes a fresh debug config through
 * DebugDeviceConfig.update and reads the mode back with a new instance.
 */
package xyz.tortenia.sdk.start;

import android.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.channel.ChannelApplication;
import xyz.tortenia.sdk.platform.api.code.Mode;
import xyz.tortenia.sdk.platform.model.config.DebugDeviceConfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A debug mode that the active reply sent in lower case, as an earlier run stored it: the config
 * can't be built, yet the app starts and the player is told so after agreeing. The mode that the
 * active reply sends is stored as its Mode name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DebugModeTest.Stored.class)
public class DebugModeTest {

    /** The app as it starts again, with the mode an earlier run stored. */
    public static class Stored extends ChannelApplication {
        @Override
        public void onCreate() {
            // commit() writes synchronously, so the bad mode is already stored when
            // super.onCreate() runs; 0 is MODE_PRIVATE.
            getSharedPreferences("debug_device_config", 0).edit().putString("mode", "test").commit();
            super.onCreate();
        }
    }

    @Test
    public void badStoredModeStartsAndActiveModeIsStoredByName() throws Exception {
        Host host = new Host();
        try {
            host.launch().agree();
            AlertDialog failed = host.dialog(AlertDialog.class);
            assertEquals("游戏配置初始化失败，请检查必要权限是否被禁用或重新安装游戏", shadowOf(failed).getMessage().toString());

            // Clearing first means the read below can only see what update stores, not the
            // leftover lower-case value.
            host.app.getSharedPreferences("debug_device_config", 0).edit().clear().commit();
            // The JSON has the fields of the active reply's debug object, with mode in lower case
            // as the backend sends it.
            new DebugDeviceConfig(host.app).update(new JSONObject().put("mode", "test").put("log", false)
                    .put("biUrl", "null").put("mediaId", "null").toString());
            // A new DebugDeviceConfig reads from storage, so this passes only if "test" was stored
            // in a form that maps back to Mode.TEST.
            assertEquals(Mode.TEST, new DebugDeviceConfig(host.app).getMode());
        } finally {
            // Stopped in finally because this class has no @After; a failed assertion would
            // otherwise leave the ports bound.
            host.backend.stop();
        }
    }
}
