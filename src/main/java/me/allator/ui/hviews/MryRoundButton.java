/*
 * A text button whose background is a MryRoundButtonDrawable; fill, outline and corner radius are
 * all set on that drawable. setBackgroundColor is routed into the drawable's fill, so colour
 * changes keep the shape, and the style methods combine these setters. drawableStateChanged dims
 * the whole view to 0.5 alpha when disabled and to 0.6 while pressed.
 */
package me.allator.ui.hviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.Theme;

/**
 * A button drawn on a MryRoundButtonDrawable: setBackgroundColor changes the fill but keeps the
 * round shape. It dims while pressed (unless setChangeAlphaWhenPress(false)) and while disabled.
 */
public class MryRoundButton extends MryTextView {

    private static final String PRIMARY = "windowBackgroundWhiteBlueButton";

    private MryRoundButtonDrawable bg;
    private boolean changeAlphaWhenPress = true;

    public MryRoundButton(Context context) {
        this(context, null);
    }

    public MryRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bg = new MryRoundButtonDrawable();
        // Starts with fixed 4dp corners and a transparent fill until a style is applied.
        bg.setIsRadiusAdjustBounds(false);
        bg.setCornerRadius(AndroidUtilities.dp(4));
        bg.setBgData(ColorStateList.valueOf(Color.TRANSPARENT));
        setBackground(bg);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    /** Filled with the primary colour, white text, pill-shaped. */
    public void setPrimaryRadiusAdjustBoundsFillStyle() {
        setRadiusAdjustBoundsFillStyle(Theme.getColor(PRIMARY), Color.WHITE);
    }

    /** Primary-coloured 1dp outline and text on no fill, pill-shaped. */
    public void setPrimaryRadiusAdjustBoundsStrokeStyle() {
        int primary = Theme.getColor(PRIMARY);
        // Turning on radius-from-bounds gives the pill shape.
        bg.setIsRadiusAdjustBounds(true);
        bg.setBgData(ColorStateList.valueOf(Color.TRANSPARENT));
        bg.setStrokeData(AndroidUtilities.dp(1), ColorStateList.valueOf(primary));
        setTextColor(primary);
    }

    /** Pill-shaped, filled with fillColor, text in textColor, no outline. */
    public void setRadiusAdjustBoundsFillStyle(int fillColor, int textColor) {
        bg.setIsRadiusAdjustBounds(true);
        // Clears any outline left over from the stroke style.
        bg.setStrokeWidth(0);
        setBackgroundColor(fillColor);
        setTextColor(textColor);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Fields are assigned only after the superclass constructor returns, so a call made during
        // that constructor finds bg null and goes the plain View way.
        if (bg == null) {
            super.setBackgroundColor(color);
        } else {
            bg.setBgData(ColorStateList.valueOf(color));
            // Redraws so the new fill shows at once.
            invalidate();
        }
    }

    public void setRadius(int radius) {
        // A fixed radius turns off the rounding that follows the bounds.
        bg.setIsRadiusAdjustBounds(false);
        bg.setCornerRadius(radius);
    }

    public void setIsRadiusAdjustBounds(boolean adjust) {
        bg.setIsRadiusAdjustBounds(adjust);
    }

    public void setStrokeData(int width, ColorStateList colors) {
        bg.setStrokeData(width, colors);
    }

    public void setStrokeWidth(int width) {
        bg.setStrokeWidth(width);
    }

    public void setChangeAlphaWhenPress(boolean change) {
        changeAlphaWhenPress = change;
        // Runs drawableStateChanged again so the alpha reflects the new setting right away.
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled takes precedence over pressed, so a disabled button stays at 0.5 even while
        // pressed. With changeAlphaWhenPress false, an enabled button keeps 1 while pressed.
        setAlpha(!isEnabled() ? 0.5f : changeAlphaWhenPress && isPressed() ? 0.6f : 1f);
    }
}
