/*
 * Checks two exit paths. SDKPlatform.game().exit() only reports errorCode 0 to the game. The back
 * key on the game activity shows ConfirmExit: its cancel button keeps the activity, and its
 * confirm button finishes it.
 */
package xyz.tortenia.sdk.services;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.ui.dialog.ConfirmExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Exit on the shipped channel: the game's exit() asks the game for its own dialog, the back key
 * asks through ConfirmExit, and confirming ends the game. System.exit is posted 1 s after the
 * finish, so the test stops at the finish and never runs the clock that far.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private Host host;

    @Test
    public void backKeyConfirmsBeforeTheGameEnds() throws Exception {
        host = Host.started();
        SDKPlatform.game().exit();
        assertEquals(0, host.result(9).getInt("errorCode"));

        back();
        host.click("cancelBtn");
        assertFalse(host.dialog().isShowing());
        // Cancel must close the dialog and leave the activity running.
        assertFalse(host.activity.isFinishing());

        back();
        host.click("confirmBtn");
        // Only finishing is checked, because the System.exit that follows it is never reached.
        assertTrue(host.activity.isFinishing());
    }

    private void back() {
        // The back key's ACTION_UP event is what opens ConfirmExit here.
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(host.dialog() instanceof ConfirmExit && host.dialog().isShowing());
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
