package xyz.tortenia.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import xyz.tortenia.sdk.update.provider.ApkUpdateProvider;

public class InstallUtils {
    public static void installAPK(Context context, String path, InstallCallBack callBack) {
        try {
            Intent intent = new Intent();
            // Needed because context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri mUri;
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority string must match the one the provider is registered under, or
                // this call throws and onFail runs.
                mUri = ApkUpdateProvider.getUriForFile(context, context.getPackageName() + ".provider.ApkUpdateProvider", file);
                context.grantUriPermission(context.getPackageName(), mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // This flag carries read access to the installer activity that receives the
                // intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                mUri = Uri.fromFile(file);
            }
            intent.setDataAndType(mUri, "application/vnd.android.package-archive");
            context.startActivity(intent);

            // Success means startActivity returned; the user may still cancel the install.
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail(e);
            }
        }
    }

    /**
     * The path is parsed as a Uri and opened with ACTION_VIEW; nothing is caught, so a missing
     * handler throws to the caller.
     */
    public static void installAPKWithBrower(Context context, String path) {
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Returns 32 lowercase hex characters of the MD5 of the platform-default-charset bytes, or ""
     * if MD5 is unavailable.
     */
    public static String md5(String KEY) {
        String cacheKey = null;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("md5");
            byte[] array = mDigest.digest(KEY.getBytes());
            cacheKey = "";
            for (byte b : array) {
                // Pads single-digit values, so byte 0x0a appends "0a" instead of "a".
                if ((b & 0xff) < 0x10 && (b & 0xff) >= 0) {
                    cacheKey += "0";
                }
                cacheKey += Integer.toHexString(b & 0xff);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            cacheKey = "";
        }
        return cacheKey;
    }
}
