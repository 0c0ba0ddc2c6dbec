/*
 * Builds FrameLayout and LinearLayout params from sizes and margins given in dp, turning each into
 * pixels with AndroidUtilities.dp. Width and height go through getSize, which passes the negative
 * MATCH_PARENT and WRAP_CONTENT markers through unchanged so they keep their framework meaning.
 * createFrameByPx is the one form that converts nothing.
 */
package me.allator.ui.components;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import me.allator.messenger.AndroidUtilities;

/** Layout params in dp (MATCH_PARENT and WRAP_CONTENT kept); the ByPx forms take pixels. */
public class LayoutHelper {

    /**
     * These equal the framework's ViewGroup.LayoutParams values, so they can be passed straight to
     * any params constructor.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    private static int getSize(float size) {
        // Any negative size is taken as a marker and not converted: -1 stays MATCH_PARENT, while
        // 48 becomes dp(48) pixels.
        return (int) (size < 0 ? size : AndroidUtilities.dp(size));
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
        // Margins are converted in every case, because unlike sizes they have no markers.
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return layoutParams;
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static FrameLayout.LayoutParams createFrameByPx(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, gravity);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        // This gravity places the child inside the LinearLayout; it is not the layout's own
        // gravity.
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * No gravity is set here, so the params keep LinearLayout's default.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return layoutParams;
    }
}
