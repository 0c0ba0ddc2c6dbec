package me.allator.messenger.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

public class SelectorUtils {

    /** Gives textView the normal background, and the pressed one while it is pressed. */
    public static void addSelectorFromDrawable(Context context, Drawable normal, Drawable pressed, TextView textView) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[0], normal);
        textView.setBackground(drawable);
        textView.setClickable(true);
    }
}
