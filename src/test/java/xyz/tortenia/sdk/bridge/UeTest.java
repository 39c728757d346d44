/*
 * Launches UeActivity and drives it through init, agreement, goods data, login and the back key.
 * Each result is caught as the UnsatisfiedLinkError that its native onResult call raises. Its JSON
 * is then recovered from the last onResult line logged under PlatformLog.TAG.
 */
package xyz.tortenia.sdk.bridge;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.platform.api.ue.UeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * UeActivity as the game activity: the game's calls reach the SDK, and each result reaches the
 * native onResult, which has no engine library here, so the JVM answers UnsatisfiedLinkError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UeTest.NoEngine.class)
public class UeTest {
    private Host host;

    @Test
    public void ueCallsReachTheSdk() throws Exception {
        host = new Host().launch(UeActivity.class);
        UeActivity ue = (UeActivity) host.activity;
        ue.initSDK();
        host.agree();
        // Opcode 1 is INIT; next runs the looper until that result's native call throws.
        assertEquals(1, toEngine(this::next).getInt("opcode"));
        assertEquals(10, toEngine(this::next).getInt("opcode")); // the gateway, which init asks for
        assertEquals(10000, ue.gameId());

        ue.goodsData();
        assertEquals(2, toEngine(this::next).getJSONArray("data").length());
        ue.login();
        host.view("input_mobile");
        // A back key released on the activity while login is showing must throw synchronously from
        // dispatchKeyEvent, carrying opcode 9.
        assertEquals(9, toEngine(() -> ue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))).getInt("opcode"));
    }

    /**
     * Never ends normally. It runs the looper until a result's native call throws out of it, or
     * fails with a timeout AssertionError after 20 s.
     */
    private void next() {
        host.await(() -> false);
    }

    /** The result that the call hands to the native onResult, as Core logged it on the way. */
    private JSONObject toEngine(ThrowingRunnable call) throws Exception {
        // The call must throw this error; any other error, or none, fails the test.
        UnsatisfiedLinkError e = assertThrows(UnsatisfiedLinkError.class, call);
        // The message must name UeActivity.onResult, so a library missing elsewhere is not
        // mistaken for a result.
        assertTrue(e.getMessage(), e.getMessage().contains("UeActivity.onResult"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(PlatformLog.TAG);
        // Walks the log backwards to the latest onResult line. If there is none, the index drops
        // below zero and get throws.
        for (int i = logs.size() - 1; ; i--) {
            // 11 is the length of "onResult = ", so what remains is the JSON alone.
            if (logs.get(i).msg.startsWith("onResult = ")) return new JSONObject(logs.get(i).msg.substring(11));
        }
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }

    /** Stands in for the Unreal engine's native code that NativeActivity.onCreate loads. */
    @Implements(NativeActivity.class)
    public static class NoEngine extends ShadowActivity {
        @RealObject
        private NativeActivity activity;

        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
            // reflector with @Direct calls Activity.onCreate on the real object, bypassing any
            // shadow or override, so the activity lifecycle stays valid.
            reflector(ActivityOnCreate.class, activity).onCreate(savedInstanceState);
        }
    }

    @ForType(Activity.class)
    interface ActivityOnCreate {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
