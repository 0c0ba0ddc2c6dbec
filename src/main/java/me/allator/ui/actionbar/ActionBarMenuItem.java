/*
 * Holds one content view at a time in a frame. setIcon wraps a drawable resource in a centred
 * ImageView and passes it to setContentView.
 */
package me.allator.ui.actionbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import me.allator.ui.components.LayoutHelper;

/** One item of an ActionBarMenu: an icon or a view of its own. */
public class ActionBarMenuItem extends FrameLayout {

    private View contentView;

    public ActionBarMenuItem(Context context) {
        super(context);
    }

    public void setIcon(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(resId);
        setContentView(imageView);
    }

    /**
     * The old view is removed first, so the frame keeps a single child that matches
     * getContentView. The new view is centred, wraps its width and fills the height.
     */
    void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
    }

    public View getContentView() {
        return contentView;
    }
}
