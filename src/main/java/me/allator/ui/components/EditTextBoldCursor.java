/*
 * An AppCompat edit text with only the two standard constructors, for use from code and from XML
 * layouts; it adds no behaviour of its own.
 */
package me.allator.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's text field. */
public class EditTextBoldCursor extends AppCompatEditText {
    public EditTextBoldCursor(Context context) {
        super(context);
    }

    public EditTextBoldCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
