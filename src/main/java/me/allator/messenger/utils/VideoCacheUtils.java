package me.allator.messenger.utils;

import android.content.Context;

/** The address the player loads a video from: the video's own address (no local caching proxy). */
public class VideoCacheUtils {
    public static String getProxyUrl(Context context, String url) {
        return url;
    }
}
