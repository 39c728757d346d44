/*
 * Drives a launched, agreed host into a channel-init failure by arming the stub backend to refuse
 * its next request. It then checks the non-cancelable dialog and that the game heard no INIT
 * result, and presses retry to get both results.
 */
package xyz.tortenia.sdk.start;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import xyz.tortenia.sdk.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel init's config request fails: the game gets no INIT result but a retry/exit dialog;
 * retry runs init again and the game gets its INIT result, then the gateway's.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFailTest {
    private Host host;

    @Test
    public void failedConfigOffersRetryAndRetryInits() throws Exception {
        host = new Host().launch().agree();
        // init() has sent questionnaire, active, config and update at once; their replies wait for
        // the main looper, so the next request is the channel init's config.
        long end = System.currentTimeMillis() + 20000;
        while (host.backend.received.size() < 4 && System.currentTimeMillis() < end) Thread.sleep(10);
        // received is keyed by path, so a size of 4 means four distinct paths have been answered.
        // Arming failNext before that would make one of those four fail instead of the config.
        host.backend.failNext(Backend.FAIL, "配置错误");
        AlertDialog failed = host.dialog(AlertDialog.class);
        assertEquals("游戏初始化失败", shadowOf(failed).getTitle().toString());
        assertEquals("游戏渠道初始化失败，请检查网络和手机权限，如果问题依旧存在请联系客服", shadowOf(failed).getMessage().toString());
        assertFalse(shadowOf(failed).isCancelable());
        // No recorded UnityPlayer message may carry opcode 1 yet. The trailing comma keeps a
        // message with "\"opcode\":10," from matching, since there the 1 is followed by 0, not a
        // comma.
        for (String[] message : UnityPlayer.MESSAGES) assertFalse(message[2].contains("\"opcode\":1,"));

        // The positive button is retry; clicking it runs the channel init again, and this time no
        // failure is armed.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // host.result takes an opcode: 1 is the INIT result and 10 the gateway's, and both must
        // carry errorCode 0.
        assertEquals(0, host.result(1).getInt("errorCode"));
        assertEquals(0, host.result(10).getInt("errorCode"));
    }

    @After
    public void tearDown() {
        // Stopping the backend frees its loopback ports (the gateway's and 7777), so the next
        // test's Backend can bind them again.
        host.backend.stop();
    }
}
