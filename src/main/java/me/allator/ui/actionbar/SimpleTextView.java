/*
 * Shows text on a single line and cuts any overflow with an ellipsis at the end.
 */
package me.allator.ui.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/** A single-line label; setTextSize takes dp. */
public class SimpleTextView extends TextView {

    public SimpleTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setTextSize(float size) {
        // A plain TextView takes sp here; this class uses dp, which ignores font scale.
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
