/*
 * Adds a grey, single-line value text to an IndexTextCell row, placed at the end and centred
 * vertically, with a 40 end margin. setTextAndIcon hides that value, so a reused row set up as a
 * plain entry loses a value left over from an earlier setTextAndValueAndIcon call.
 * setTextAndValueAndIcon sets the value text and shows it.
 */
package me.allator.ui.hcells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;

/** An IndexTextCell that can also show a grey value before the arrow. */
public class TextSettingCell extends IndexTextCell {

    private final TextView valueView;

    public TextSettingCell(Context context) {
        super(context);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        valueView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        valueView.setSingleLine();
        addView(valueView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 40, 0));
    }

    @Override
    public void setTextAndIcon(String text, int iconRes, int arrowRes, boolean divider) {
        // Hidden before the row is set up, so only setTextAndValueAndIcon ever shows the value.
        valueView.setVisibility(GONE);
        super.setTextAndIcon(text, iconRes, arrowRes, divider);
    }

    /** A row with a value; arrow: show the standard arrow at the end. */
    public void setTextAndValueAndIcon(String text, String value, int iconRes, boolean divider, boolean arrow) {
        // When arrow is false, 0 is passed as the arrow resource; when it is true, the standard
        // right arrow is passed.
        super.setTextAndIcon(text, iconRes, arrow ? R.mipmap.icon_arrow_right : 0, divider);
        valueView.setText(value);
        valueView.setVisibility(VISIBLE);
    }
}
