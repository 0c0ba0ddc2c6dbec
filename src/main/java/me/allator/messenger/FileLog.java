/*
 * A thin wrapper over android.util.Log under the fixed tag "messenger". String.valueOf turns a
 * null message into "null" instead of throwing.
 */
package me.allator.messenger;

import android.util.Log;

public class FileLog {
    private static final String TAG = "messenger";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }
}
