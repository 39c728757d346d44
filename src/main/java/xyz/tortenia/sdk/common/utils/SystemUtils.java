/*
 * Reads device identifiers, hardware facts and facts about the app for callers, with no shared
 * state between methods. Readers that can fail for lack of permission or hardware catch the
 * exception and return "". The lint suppressions only silence warnings, so callers must hold the
 * runtime permissions themselves.
 */
package xyz.tortenia.sdk.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.List;

/**
 * Device facts. A value that cannot be read (no permission, no hardware) is "".
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class SystemUtils {

    /**
     * True only in the app's main process, whose name is the package name.
     */
    public static boolean shouldInit(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only this process's own entry decides the result: a secondary process, such as
                // one named with a :remote suffix, returns false.
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // Also false when the process list is null or does not contain this pid.
        return false;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes "".
        return androidId == null ? "" : androidId;
    }

    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            // Only checks whether an su binary exists in one of these folders; e.g.
            // /system/xbin/su being present gives true.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getMAC(Context context) {
        try {
            // Only the wlan0 interface is read. A missing interface or a null hardware address
            // gives "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                // %02X formats a Byte as unsigned, two uppercase hex digits, and the digits are
                // joined with colons, e.g. 0A:1B:2C:3D:4E:5F.
                builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI of a SIM slot, or the device id when slot is -1.
     */
    private static String deviceId(Context context, int slot) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id;
            // Slot -1 asks for the single device id without naming a slot.
            if (slot < 0) {
                id = manager.getDeviceId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8 and up use getImei(slot) and Android 6 and 7 use getDeviceId(slot).
                // Older releases know only one id, so slot 1 gives "" there.
                id = manager.getImei(slot);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                id = manager.getDeviceId(slot);
            } else {
                id = slot == 0 ? manager.getDeviceId() : "";
            }
            // A null id becomes "". A SecurityException thrown for lack of phone-state permission
            // is caught below and also gives "".
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI1(Context context) {
        return deviceId(context, 0);
    }

    public static String getIMEI2(Context context) {
        return deviceId(context, 1);
    }

    public static String getDeviceID(Context context) {
        return deviceId(context, -1);
    }

    public static String getSerialNumber() {
        try {
            // Build.getSerial throws SecurityException without phone-state permission; the catch
            // turns that into "".
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getProvidersName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager or a null operator name both become "".
        String name = manager == null ? null : manager.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static String getDeviceABIS() {
        // Joins the ABIs in the device's order of preference, e.g. arm64-v8a,armeabi-v7a,armeabi.
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getCPUModel() {
        return Build.HARDWARE;
    }

    /**
     * Total memory in GB.
     */
    public static double getTotalRAM(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Divides the byte count by 1024 three times without rounding, e.g. 8,589,934,592 bytes
        // gives 8.0.
        return info.totalMem / 1024.0 / 1024.0 / 1024.0;
    }

    /**
     * MD5 of the app's signing certificate, as 32 lowercase hex chars.
     */
    public static String getSignMd5Str(Context context) {
        try {
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
                // %02x keeps leading zeros, so each of the 16 digest bytes gives two chars, 32 in
                // all.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
