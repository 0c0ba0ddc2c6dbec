/*
 * A FrameLayout cell that places an icon at 18dp, single-line text at 58dp and an arrow at the
 * end, and sets its own height so rows line up. setTextAndIcon fills all three and sets the
 * divider flag, which both changes the measured height and is painted in onDraw.
 */
package me.allator.ui.hcells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;

/** A 50dp row: icon, text and an arrow at the end, with an optional divider line under it. */
public class IndexTextCell extends FrameLayout {

    protected final ImageView iconView;
    protected final TextView textView;
    protected final ImageView arrowView;
    private final Paint dividerPaint = new Paint();
    private boolean needDivider;

    public IndexTextCell(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; the divider is drawn there, so drawing must be
        // turned on.
        setWillNotDraw(false);
        dividerPaint.setColor(Theme.getColor(Theme.key_divider));
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(iconView, LayoutHelper.createFrame(24, 24, Gravity.START | Gravity.CENTER_VERTICAL, 18, 0, 0, 0));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        textView.setSingleLine();
        // The 40 end margin keeps the text clear of the arrow.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 58, 0, 40, 0));
        arrowView = new ImageView(context);
        addView(arrowView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height: exactly 50dp, plus one pixel when a divider is shown, so
        // the line doesn't cover the content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(50) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    /** arrowRes 0 hides the arrow. */
    public void setTextAndIcon(String text, int iconRes, int arrowRes, boolean divider) {
        textView.setText(text);
        iconView.setImageResource(iconRes);
        arrowView.setImageResource(arrowRes);
        arrowView.setVisibility(arrowRes != 0 ? VISIBLE : GONE);
        setDivider(divider);
    }

    protected void setDivider(boolean divider) {
        needDivider = divider;
        // The height depends on needDivider, so a new layout is needed, and invalidate repaints
        // the line.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn on the last pixel row from 58dp to the right edge, lining up with the text's
            // start margin.
            canvas.drawLine(AndroidUtilities.dp(58), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
