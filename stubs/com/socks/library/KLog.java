// Stand-in for the KLog logging library (com.socks.library), which no package registry serves.
// Written from its callers in this tree: d/e with or without a tag, and json(tag, json).
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";
    /** android.util.Log cuts long lines; longer messages are written in pieces of this size. */
    private static final int CHUNK = 3000;

    private KLog() {
    }

    public static void d(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... msgs) {
        print(Log.DEBUG, tag, join(msgs));
    }

    public static void e(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object... msgs) {
        print(Log.ERROR, tag, join(msgs));
    }

    /** Logs a JSON object or array indented; text that is not JSON is logged as it is. */
    public static void json(String tag, String json) {
        String text = String.valueOf(json);
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (Exception ignored) {
            // not valid JSON: keep the raw text
        }
        print(Log.DEBUG, tag, text);
    }

    private static String join(Object[] msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(msgs[i]);
        }
        return sb.toString();
    }

    private static void print(int priority, String tag, String msg) {
        String t = tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
        if (msg.isEmpty()) {
            Log.println(priority, t, "(empty)");
            return;
        }
        for (int start = 0; start < msg.length(); start += CHUNK) {
            Log.println(priority, t, msg.substring(start, Math.min(msg.length(), start + CHUNK)));
        }
    }
}
