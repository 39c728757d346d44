/*
 * Saves one picture from host.picture and one 5000-byte file named clip.mp4. Each answer is read
 * with host.result(17) and checked against the written files, the last broadcast and the media
 * store row. The test then counts the UnityPlayer messages and checks that the empty-path call and
 * the denied-permission call add none. Native graphics mode lets the picture be decoded as a real
 * image.
 */
package xyz.tortenia.sdk.extras;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * szxSaveImageVideo from the game: a picture is written to the app's pictures and announced to
 * the media scanner, a video is copied into the media store, each answered {17,0,{saveType}};
 * a missing video or a picture that is no image answers {17,1400}; an empty path, or no storage
 * permission, answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveMediaTest {

    @Test
    public void savesPicturesAndVideos() throws Exception {
        Host host = Host.started();
        try {
            File image = host.picture();
            byte[] clip = new byte[5000];
            // Filling the file with i cast to byte gives known content, so the media store copy
            // can be compared byte for byte below.
            for (int i = 0; i < clip.length; i++) clip[i] = (byte) i;
            File video = new File(host.app.getFilesDir(), "clip.mp4");
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(clip);
            }

            SDKPlatform.game().szxSaveImageVideo(1, image.getPath());
            JSONObject saved = host.result(17);
            assertEquals(0, saved.getInt("errorCode"));
            assertEquals(1, saved.getJSONObject("data").getInt("saveType"));
            File[] pictures = host.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
            assertEquals(1, pictures.length);
            assertTrue(pictures[0].length() > 0);
            List<Intent> broadcasts = shadowOf(host.app).getBroadcastIntents();
            // The most recent broadcast must carry the saved file's file Uri, which is the media
            // scanner notice.
            assertEquals(Uri.fromFile(pictures[0]), broadcasts.get(broadcasts.size() - 1).getData());

            // Saving the video path as a picture (type 1) fails with 1400 but still echoes
            // saveType 1.
            SDKPlatform.game().szxSaveImageVideo(1, video.getPath());
            saved = host.result(17);
            assertEquals(1400, saved.getInt("errorCode"));
            assertEquals(1, saved.getJSONObject("data").getInt("saveType"));

            SDKPlatform.game().szxSaveImageVideo(2, video.getPath());
            saved = host.result(17);
            assertEquals(0, saved.getInt("errorCode"));
            assertEquals(2, saved.getJSONObject("data").getInt("saveType"));
            // the media store's second row (the picture's is the first)
            Uri row = ContentUris.withAppendedId(Uri.parse("content://media/external/video/media"), 2);
            // Reading the row through the content resolver must return the copied bytes, equal to
            // clip one for one.
            try (InputStream in = host.app.getContentResolver().openInputStream(row)) {
                assertArrayEquals(clip, in.readAllBytes());
            }

            SDKPlatform.game().szxSaveImageVideo(2, video.getPath() + ".missing");
            saved = host.result(17);
            assertEquals(1400, saved.getInt("errorCode"));
            assertEquals(2, saved.getJSONObject("data").getInt("saveType"));

            // Counting messages before the two silent calls lets the final check prove that
            // neither of them posted an answer.
            int answered = UnityPlayer.MESSAGES.size();
            SDKPlatform.game().szxSaveImageVideo(1, "");
            // The denial comes after the empty-path call, so that call is rejected for its path
            // alone.
            shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            SDKPlatform.game().szxSaveImageVideo(1, image.getPath());
            host.idle();
            // Instead of answering, the denied save asks for the permission with request code 1
            // and shows the toast.
            assertEquals(1, shadowOf(host.activity).getLastRequestedPermission().requestCode);
            assertEquals("未授权相册权限", Host.toast());
            assertEquals(answered, UnityPlayer.MESSAGES.size());
        } finally {
            host.backend.stop();
        }
    }
}
