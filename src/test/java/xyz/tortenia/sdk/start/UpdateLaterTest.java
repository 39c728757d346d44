/*
 * Arms the backend's update offer before launch, checks that the update dialog holds back every
 * game message, then answers "later" and expects the INIT result with errorCode 0.
 */
package xyz.tortenia.sdk.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A non-forced update answered "later": the channel init goes on and the game gets its INIT result. */
@RunWith(RobolectricTestRunner.class)
public class UpdateLaterTest {
    private Host host;

    @Test
    public void updateLaterGoesOnToInit() throws Exception {
        host = new Host();
        // Set before launch(), because the update request is sent as soon as the player agrees.
        host.backend.updateOffered = true;
        host.launch().agree();
        AlertDialog update = host.dialog(AlertDialog.class);
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        // While the update dialog is open, nothing has reached the game yet, so INIT depends on
        // the answer.
        assertTrue(UnityPlayer.MESSAGES.isEmpty());

        // The negative button is the non-forced "later" answer; its label is checked before
        // clicking.
        Button later = update.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("下次再说", later.getText().toString());
        later.performClick();
        assertEquals(0, host.result(1).getInt("errorCode"));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
