/*
 * Converts dp to pixels using the display density, and reads the screen width in pixels, both from
 * the context's resources.
 */
package me.allator.ui.hviews.dialogs;

import android.content.Context;

public class Util {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
