/*
 * Arms the backend's update offer before launch, takes the update from the first dialog, then
 * cancels the download from the progress dialog and expects INIT with errorCode 0.
 */
package xyz.tortenia.sdk.start;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;

import static org.junit.Assert.assertEquals;

/** An update that isn't forced, taken, then cancelled while it downloads: the game goes on to its INIT result. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCancelTest {
    private Host host;

    @Test
    public void cancelledUpdateGoesOnToInit() throws Exception {
        host = new Host();
        // Set before launch(): the update request goes out as soon as the player agrees.
        host.backend.updateOffered = true;
        host.launch().agree();
        // The positive button takes the update, which opens the ProgressDialog below.
        host.button(DialogInterface.BUTTON_POSITIVE);
        Button cancel = host.dialog(ProgressDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("取消更新", cancel.getText().toString());
        cancel.performClick();
        assertEquals(0, host.result(1).getInt("errorCode"));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
