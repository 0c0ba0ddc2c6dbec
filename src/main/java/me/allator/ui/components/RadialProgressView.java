/*
 * Draws a 270-degree arc that turns once per second and requests a new frame each time it draws.
 * size is the wanted diameter used in measuring and the upper limit of the circle. Subclasses get
 * rect, which is sized in onDraw, and drawTrack, which paints beneath the arc.
 */
package me.allator.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.Theme;

/** An endless spinner: an arc turning round the view's centre. */
public class RadialProgressView extends View {

    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF rect = new RectF();
    protected int size = AndroidUtilities.dp(40);
    private final long startTime = SystemClock.uptimeMillis();

    public RadialProgressView(Context context) {
        super(context);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(AndroidUtilities.dp(3));
        progressPaint.setColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
    }

    public void setSize(int value) {
        size = value;
        requestLayout();
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = progressPaint.getStrokeWidth();
        // The radius is half the smaller of size and the view's sides, minus one stroke width so
        // the stroke stays inside the view.
        float radius = Math.min(size, Math.min(getWidth(), getHeight())) / 2f - stroke;
        rect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        drawTrack(canvas);
        // Elapsed milliseconds modulo 1000, times 0.36, give the start angle in degrees: at 500 ms
        // the arc starts at 180.
        float angle = (SystemClock.uptimeMillis() - startTime) % 1000 * 0.36f;
        canvas.drawArc(rect, angle, 270, false, progressPaint);
        // Requesting the next frame from onDraw keeps the animation running for as long as the
        // view is drawn.
        postInvalidateOnAnimation();
    }

    /** A subclass may paint a full circle under the arc. */
    protected void drawTrack(Canvas canvas) {
    }
}
