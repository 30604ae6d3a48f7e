package com.mtl.framework.kv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the framework's key-value store, on SharedPreferences.
 */
public class MKV {
    private static MKV sDefault;
    private final SharedPreferences mPreferences;

    private MKV(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static void initialize(Context context) {
        sDefault = new MKV(context.getSharedPreferences("mkv", Context.MODE_PRIVATE));
    }

    public static MKV defaultMKV() {
        return sDefault;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
