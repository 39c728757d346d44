package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.provider.Settings;

/**
 * Stand-in for the OAID library (not served here). A device gives no advertising id on this
 * host, so the id is the one Android keeps per app and device.
 */
public final class DeviceID {
    private static String oaid = "";

    private DeviceID() {
    }

    public static void register(Application application) {
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        oaid = id == null ? "" : id;
    }

    public static String getOAID() {
        return oaid;
    }
}
