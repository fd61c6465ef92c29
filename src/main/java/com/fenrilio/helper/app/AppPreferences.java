/*
 * Thin wrapper over one private SharedPreferences file that writes each value synchronously.
 */
package com.fenrilio.helper.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences store of the application; every write is committed at once.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(String name) {
        // AppApplication.INSTANCE must already be set, so an instance can be created only after
        // the application object exists.
        preferences = AppApplication.INSTANCE.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit blocks until the value is written, and its boolean result is not used.
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
