/*
 * Keeps the flag stored under key in the private "MBIConfig" store, defaulting to false, then
 * commits true, so isActive reports the value from before this construction.
 */
package xyz.tortenia.sdk.mbi.core;

import android.content.Context;

import xyz.tortenia.sdk.common.assist.ShareConfig;

public class MbiActive extends ShareConfig {

    private final boolean active;

    public MbiActive(Context context, String key) {
        super(context, "MBIConfig", Context.MODE_PRIVATE);
        active = getBoolean(key, false);
        commitBoolean(key, true);
    }

    public boolean isActive() {
        return active;
    }
}
