/*
 * Wraps one named SharedPreferences file. Typed getters return the caller's default when a key is
 * absent, and each write method edits and commits a single key on its own, so several writes mean
 * several disk writes.
 */
package xyz.tortenia.sdk.common.assist;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base for settings kept in one SharedPreferences file. Every write is committed at once.
 */
public class ShareConfig {

    private final Context context;
    private final SharedPreferences preferences;

    public ShareConfig(Context context, String name, int mode) {
        this.context = context;
        // The name and mode go straight to getSharedPreferences, so two instances built with the
        // same name read and write the same stored values.
        this.preferences = context.getSharedPreferences(name, mode);
    }

    public Context getContext() {
        return context;
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void commitString(String key, String value) {
        // commit() performs the disk write on the calling thread before returning, unlike apply();
        // its boolean result is not passed on to the caller.
        preferences.edit().putString(key, value).commit();
    }

    public void commitBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void commitInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void commitLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
