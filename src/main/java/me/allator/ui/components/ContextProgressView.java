/*
 * Shrinks the base spinner to 18 dp with 2 dp strokes, and overrides drawTrack to add a full ring
 * under the arc. colorType 3 takes the action bar theme colours; any other value takes the
 * context-progress ones.
 */
package me.allator.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.Theme;

/** A small spinner on a faint track, e.g. in an action bar item. colorType 3 is the action bar form. */
public class ContextProgressView extends RadialProgressView {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ContextProgressView(Context context, int colorType) {
        super(context);
        setSize(AndroidUtilities.dp(18));
        progressPaint.setStrokeWidth(AndroidUtilities.dp(2));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(AndroidUtilities.dp(2));
        boolean actionBar = colorType == 3;
        setProgressColor(Theme.getColor(actionBar ? "actionBarDefaultIcon" : "contextProgressOuter4"));
        trackPaint.setColor(Theme.getColor(actionBar ? "dialogGrayLine" : "contextProgressInner4"));
    }

    @Override
    protected void drawTrack(Canvas canvas) {
        // The base onDraw sets rect just before this call, so the ring matches the arc's circle.
        canvas.drawOval(rect, trackPaint);
    }
}
