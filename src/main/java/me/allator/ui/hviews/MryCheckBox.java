/*
 * A CheckBox coloured by theme keys: the box tint follows the checked state, and the text colour
 * is set by key.
 */
package me.allator.ui.hviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import me.allator.ui.actionbar.Theme;

/** A CheckBox whose box takes the theme colour given by key when checked. */
public class MryCheckBox extends AppCompatCheckBox {

    public MryCheckBox(Context context) {
        super(context);
    }

    public MryCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedColor(String themeKey) {
        // The first matching state set wins, and the empty set matches everything, so checked must
        // come first. An unchecked box takes the gray icon colour.
        CompoundButtonCompat.setButtonTintList(this, new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Theme.getColor(themeKey), Theme.getColor("windowBackgroundWhiteGrayIcon")}));
    }

    public void setTextColor(String themeKey) {
        setTextColor(Theme.getColor(themeKey));
    }
}
