/*
 * A FrameLayout subclass with no added behavior; the one- and two-argument constructors chain to
 * the three-argument one, passing null attributes and default style 0.
 */
package me.allator.ui.hui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LoadingView  extends FrameLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
