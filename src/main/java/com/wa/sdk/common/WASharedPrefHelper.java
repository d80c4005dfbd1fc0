/*
 * Thin wrapper over one SharedPreferences file, reached through the application context. Each save
 * or remove commits synchronously and returns whether the write reached storage.
 */
package com.wa.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes one named SharedPreferences file.
 */
public class WASharedPrefHelper {

    private final SharedPreferences preferences;

    private WASharedPrefHelper(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app; helpers created with the same name share one
        // file.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static WASharedPrefHelper newInstance(Context context, String name) {
        return new WASharedPrefHelper(context, name);
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key is absent; reading a key stored with another type throws
        // ClassCastException.
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean saveString(String key, String value) {
        // commit blocks the calling thread until the write is done and returns false if it failed.
        return preferences.edit().putString(key, value).commit();
    }

    public boolean saveInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean saveBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }
}
