/*
 * Prepares a half-finished download on disk and in preferences before launching. It then walks
 * through the forced offer, a failed download, a resumed one, the install intent and the exit. The
 * file name and the progress key are the same MD5 of the download URL, so both must match what the
 * updater computes for the resume to be picked up. The backend's files map is emptied and then
 * refilled so that the first try fails and the second succeeds.
 */
package xyz.tortenia.sdk.extras;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.MessageDigest;
import java.util.Set;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.common.Constants;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forced update from the stand-in: the offer can't be put off; a download that an earlier run
 * left half done resumes with a Range request, after a first try that fails; the APK goes to the
 * installer through ApkUpdateProvider, readable by all and writable by the app alone; "退出游戏"
 * ends the game, which never got its INIT result.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateForcedTest {

    @Test
    public void forcedUpdateResumesDownloadAndInstalls() throws Exception {
        Host host = new Host();
        try {
            host.backend.updateOffered = true;
            host.backend.updateForced = true;
            byte[] apk = host.backend.files.get("update.apk");
            String url = PlatformConfig.inputPlatformJson(host.app).getString("gateway") + "/files/update.apk";
            // BigInteger with signum 1 keeps the digest positive, and %032x pads the result to 32
            // hex digits, so leading zero bytes are not dropped.
            String name = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes(UTF_8))));
            // what an earlier run left: the APK's full length, its first 100000 bytes, that progress
            File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory() : host.app.getFilesDir();
            File saved = new File(new File(root, Constants.STORAGE_ROOT_PATH), name + ".apk");
            saved.getParentFile().mkdirs();
            try (RandomAccessFile file = new RandomAccessFile(saved, "rw")) {
                // setLength gives the file its full size first, so only the first 100000 bytes
                // hold data and the rest stay zero until the resume writes them.
                file.setLength(apk.length);
                file.write(apk, 0, 100000);
            }
            // Starting with owner-only permissions means the later others-read check proves that
            // the updater widened them itself.
            Files.setPosixFilePermissions(saved.toPath(), PosixFilePermissions.fromString("rw-------"));
            host.app.getSharedPreferences("game_update_progress", 0).edit().putLong(name, 100000).commit();

            host.launch().agree();
            AlertDialog offer = host.dialog(AlertDialog.class);
            assertEquals("退出游戏", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            // Back must leave the forced offer open; its positive button then starts the update.
            offer.onBackPressed();
            assertTrue(offer.isShowing());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.idle();

            // the server has lost the file: the download fails and offers to go on
            host.backend.files.remove("update.apk");
            host.button(DialogInterface.BUTTON_POSITIVE);
            ProgressDialog progress = host.dialog(ProgressDialog.class);
            // The neutral button's changed label is what marks the failed download.
            host.await(() -> "点击继续".equals(progress.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString()));
            assertEquals("网络异常波动，下载出错", Host.toast());

            host.backend.files.put("update.apk", apk);
            progress.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            Intent[] install = new Intent[1];
            // The one-element array lets the lambda keep the matched intent. Each poll takes the
            // next launch and drops any launch that is not ACTION_VIEW.
            host.await(() -> (install[0] = shadowOf(host.app).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            // The whole file must equal the APK, so the resumed part landed after the 100000 bytes
            // that were kept.
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            Uri uri = install[0].getData();
            assertEquals(host.app.getPackageName() + ".provider.ApkUpdateProvider", uri.getAuthority());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The content Uri from the provider needs the read grant flag for the installer to
            // open it.
            assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // the installer reads the APK through the provider
            try (InputStream in = host.app.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(apk, in.readAllBytes());
            }
            // Permissions are awaited because they may change after the intent is sent; neither
            // the file nor its folder may become writable by others.
            host.await(() -> permissions(saved).contains(PosixFilePermission.OTHERS_READ));
            assertFalse(permissions(saved).contains(PosixFilePermission.OTHERS_WRITE));
            assertFalse(permissions(saved.getParentFile()).contains(PosixFilePermission.OTHERS_WRITE));

            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            host.idle();
            assertTrue(host.activity.isFinishing());
            // Each message's third field is JSON, and none of them may carry opcode 1.
            for (String[] message : UnityPlayer.MESSAGES) assertNotEquals(1, new JSONObject(message[2]).getInt("opcode"));
        } finally {
            host.backend.stop();
        }
    }

    private static Set<PosixFilePermission> permissions(File file) {
        try {
            return Files.getPosixFilePermissions(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
