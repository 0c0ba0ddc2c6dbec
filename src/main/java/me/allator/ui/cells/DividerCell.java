/*
 * A view one pixel high that paints itself in the theme's divider colour, unless a background was
 * already set, e.g. from XML attributes.
 */
package me.allator.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import me.allator.ui.actionbar.Theme;

/** A 1px divider line. */
public class DividerCell extends View {

    public DividerCell(Context context) {
        this(context, null);
    }

    public DividerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Theme.getColor(Theme.key_divider));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec, and the height is fixed at 1px whatever the spec
        // asks.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 1);
    }
}
