package me.allator.ui.hviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import me.allator.ui.actionbar.Theme;

/** An ImageView whose icon takes a given colour while a dark theme is in use. */
public class MryAlphaImageView extends AppCompatImageView {

    public MryAlphaImageView(Context context) {
        super(context);
    }

    public MryAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNightThemeColor(int color) {
        if (Theme.getCurrentTheme() != null && Theme.getCurrentTheme().isDark()) {
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
