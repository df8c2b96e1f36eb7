/*
 * Entries go to a private SharedPreferences file that apply() saves asynchronously, unlike MMKV's
 * memory-mapped native storage, so encode returns true before that save finishes.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for MMKV (the served AAR needs a native library that cannot load here): a key-value
 * store over SharedPreferences with the members this app calls.
 */
public final class MMKV {

    private static Context sContext;
    private static MMKV sDefault;

    private final SharedPreferences mPreferences;

    private MMKV(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /** 全局初始化 */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
        sDefault = null;
    }

    public static synchronized MMKV defaultMMKV() {
        if (sContext == null) {
            throw new IllegalStateException("MMKV.initialize(Context) has not been called");
        }
        if (sDefault == null) {
            sDefault = new MMKV(sContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return sDefault;
    }

    public boolean encode(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
        return true;
    }

    public String decodeString(String key) {
        return mPreferences.getString(key, null);
    }

    public long decodeLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    public void clearAll() {
        mPreferences.edit().clear().apply();
    }
}
