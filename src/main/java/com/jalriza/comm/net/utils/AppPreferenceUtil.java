/*
 * Reads and writes string values in the private systemConfig preferences of the app's context.
 */
package com.jalriza.comm.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

import me.allator.messenger.ApplicationLoader;

/** String settings kept in the app's "systemConfig" preferences. */
public class AppPreferenceUtil {

    private static SharedPreferences preferences() {
        // The preferences are looked up on every call from ApplicationLoader.applicationContext,
        // so that context must be set before first use.
        return ApplicationLoader.applicationContext.getSharedPreferences("systemConfig", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, while a read that follows sees the new value
        // at once.
        preferences().edit().putString(key, value).apply();
    }
}
