/*
 * Reads and writes strings and longs in one private SharedPreferences file named "valretix_ads".
 */
package com.valretix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valretix.properties.ClientProperties;

/**
 * SDK 的本地存储，需先调用 ValretixAds.init
 */
public class PrefUtil {
    private static final String NAME = "valretix_ads";

    /**
     * The file is looked up again on every call from the application context held by
     * ClientProperties.
     */
    private static SharedPreferences prefs() {
        return ClientProperties.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but a later read in this process already sees
        // the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
