/*
 * Copies an image into a folder named after the app label under the public DCIM directory. It can
 * optionally register the copy with MediaStore, and then broadcasts a media scan so galleries show
 * it. The source file is left in place. It returns false when the source is missing or an
 * IOException occurs. appName reads the label resource and returns "" on any failure; the copy
 * then lands directly in DCIM.
 */
package xyz.tortenia.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImgUtils {


    public static boolean moveImageToGallery(Context context, String imgPath) {
        return moveImageToGallery(context, imgPath, false);
    }

    /**
     * 移动图片到指定路径 并刷新媒体库
     *
     * @param context
     * @param imgPath
     * @return
     */
    public static boolean moveImageToGallery(Context context, String imgPath, boolean insertImage) {
        File imgFile = new File(imgPath);
        if (!imgFile.exists()) {
            Log.e(ImgUtils.class.getName(), "Img File Not Exists");
            return false;
        }
        // Takes the last path segment as the file name; "/a/b/pic.png" gives "pic.png", and a path
        // with no separator is used whole.
        String title = imgPath.substring(imgPath.lastIndexOf(File.separator) + 1);
        try {
            File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

            File newfile = new File(dcimDir, appName(context)+File.separator+title);
            copyFile(imgFile,newfile);
            if (insertImage) {
                // insertImage throws FileNotFoundException, an IOException, so a failure here
                // returns false even though the copy already exists.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), newfile.getPath(), title, appName(context));
            }
            //扫描媒体库并刷新相册
            Uri uri = Uri.fromFile(newfile);
            // The scan broadcast runs whether or not insertImage was requested, so the copy gets
            // indexed either way.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
            context.sendBroadcast(intent);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyFile(File oldFile, File newFile) throws IOException {
        if (!newFile.exists()) {
            // mkdir creates only the last directory level, so DCIM itself must already exist, or
            // the FileOutputStream below throws.
            newFile.getParentFile().mkdir();
        }
        // Try-with-resources closes both streams even on failure; an existing target file is
        // truncated and overwritten.
        try (InputStream inputStream = new FileInputStream(oldFile.getPath());
             OutputStream outStream = new FileOutputStream(newFile.getPath())) {
            byte[] buffer = new byte[Constants.BUF_1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = inputStream.read(buffer)) > 0 ){
                outStream.write(buffer,0,len);
            }
        }
    }

    /**
     * 获取应用名称
     * @param context
     * @return
     */
    public synchronized static String appName(Context context) {
        // A label given as a literal string has labelRes 0; getString(0) then throws, and the
        // catch returns "".
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = pi.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
