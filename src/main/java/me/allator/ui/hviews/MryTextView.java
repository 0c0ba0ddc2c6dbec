package me.allator.ui.hviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.ui.actionbar.Theme;

/** A TextView that takes its texts by string id and its colours by theme key, and can be set bold. */
public class MryTextView extends AppCompatTextView {

    public MryTextView(Context context) {
        super(context);
    }

    public MryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The app's medium font, as the wallet layouts' "bold" tag gives. */
    public void setBold() {
        setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
    }

    public void setMryText(int resId) {
        setText(LocaleController.getString(resId));
    }

    public void setMryHint(int resId) {
        setHint(LocaleController.getString(resId));
    }

    public void setTextColor(String themeKey) {
        setTextColor(Theme.getColor(themeKey));
    }

    public void setHintColor(String themeKey) {
        setHintTextColor(Theme.getColor(themeKey));
    }
}
