/*
 * An EditText with helpers: the hint comes from a string resource id, the text and hint colours
 * come from theme keys, and bold means the bundled medium font.
 */
package me.allator.ui.hviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.ui.actionbar.Theme;

/** An EditText that takes its hint by string id and its colours by theme key, and can be set bold. */
public class MryEditText extends AppCompatEditText {

    public MryEditText(Context context) {
        super(context);
    }

    public MryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBold() {
        // Replaces the whole typeface with the bundled medium font instead of applying a bold
        // style.
        setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
    }

    public void setMryHint(int resId) {
        setHint(LocaleController.getString(resId));
    }

    /**
     * Resolves the theme key to a colour and passes it to the int overload of setTextColor.
     */
    public void setTextColor(String themeKey) {
        setTextColor(Theme.getColor(themeKey));
    }

    public void setHintColor(String themeKey) {
        setHintTextColor(Theme.getColor(themeKey));
    }
}
