package me.allator.messenger.utils.status;

import android.content.Context;

public class StatusBarUtils {

    /** The system status bar height in px (the platform's status_bar_height dimension). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
