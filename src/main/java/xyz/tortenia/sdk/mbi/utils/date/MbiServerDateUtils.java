/*
 * Hands out one shared instance whose only job is to give the timestamp for events, in epoch
 * milliseconds.
 */
package xyz.tortenia.sdk.mbi.utils.date;

import android.content.Context;

/**
 * The time MBI stamps its events with. No server time reaches the SDK, so it is the device clock.
 */
public class MbiServerDateUtils {

    private static MbiServerDateUtils instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MbiServerDateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MbiServerDateUtils();
        }
        return instance;
    }

    public long getServerDate() {
        return System.currentTimeMillis();
    }
}
