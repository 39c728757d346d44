package xyz.tortenia.sdk.extras;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An update that isn't forced, taken: the whole APK downloads and goes to the installer; back
 * from it, the player cancels the update and the game goes on to its INIT result.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateInstallTest {

    @Test
    public void downloadsInstallsAndGoesOn() throws Exception {
        Host host = new Host();
        try {
            host.backend.updateOffered = true;
            host.launch().agree();
            host.button(DialogInterface.BUTTON_POSITIVE);
            ProgressDialog progress = host.dialog(ProgressDialog.class);
            Intent[] install = new Intent[1];
            host.await(() -> (install[0] = shadowOf(host.app).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            // the installer reads the APK through the provider (left open: see SaveMediaTest)
            assertArrayEquals(host.backend.files.get("update.apk"),
                    host.app.getContentResolver().openInputStream(install[0].getData()).readAllBytes());

            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(0, host.result(1).getInt("errorCode"));
        } finally {
            host.backend.stop();
        }
    }
}
