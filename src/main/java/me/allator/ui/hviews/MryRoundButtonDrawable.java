package me.allator.ui.hviews;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * A round-rect background: a fill and a stroke, each a ColorStateList so they follow the view's
 * state, and a corner radius that is either fixed or half the shorter side (a pill).
 */
public class MryRoundButtonDrawable extends GradientDrawable {

    private boolean radiusAdjustBounds = true;
    private int strokeWidth;
    private ColorStateList strokeColors = ColorStateList.valueOf(Color.TRANSPARENT);

    public MryRoundButtonDrawable() {
        setShape(RECTANGLE);
    }

    public void setBgData(ColorStateList colors) {
        setColor(colors);
    }

    public void setStrokeColors(ColorStateList colors) {
        strokeColors = colors != null ? colors : ColorStateList.valueOf(Color.TRANSPARENT);
        setStroke(strokeWidth, strokeColors);
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        setStroke(strokeWidth, strokeColors);
    }

    public void setStrokeData(int width, ColorStateList colors) {
        strokeWidth = width;
        setStrokeColors(colors);
    }

    /** true: the radius is half the shorter side whatever the size; false: setCornerRadius stands. */
    public void setIsRadiusAdjustBounds(boolean adjust) {
        radiusAdjustBounds = adjust;
        if (adjust) {
            adjustRadius(getBounds());
        }
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if (radiusAdjustBounds) {
            adjustRadius(r);
        }
    }

    private void adjustRadius(Rect r) {
        if (!r.isEmpty()) {
            setCornerRadius(Math.min(r.width(), r.height()) / 2f);
        }
    }
}
