/*
 * Wraps one private SharedPreferences file named pririmex_store; every instance opens the same
 * file, so values written through one are read by all.
 */
package com.pririmex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's small key/value settings (session, login and address keys) in one
 * SharedPreferences file.
 */
public class SFStore {
    private static final String PREF_NAME = "pririmex_store";
    private final SharedPreferences preferences;

    public SFStore(Context context) {
        // Opened through the application context, so a store kept by a caller does not keep an
        // activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
