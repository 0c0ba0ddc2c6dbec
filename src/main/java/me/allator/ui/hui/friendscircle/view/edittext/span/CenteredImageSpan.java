/*
 * Image span that vertically centers its drawable on the text line whenever its alignment is
 * anything other than bottom or baseline; those two fall back to the platform ImageSpan. getSize
 * changes the line's font metrics so the line is tall enough for the drawable, and draw then
 * translates the canvas so the drawable sits midway between the line's top and bottom. The
 * constructors only forward to ImageSpan, so the alignment passed in decides which path both
 * methods take.
 */
package me.allator.ui.hui.friendscircle.view.edittext.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {


    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenteredImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public CenteredImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CenteredImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CenteredImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * Any alignment other than ALIGN_BOTTOM or ALIGN_BASELINE, this value included, selects the
     * centering code in getSize and draw.
     */
    public static final int ALIGN_CENTER = 0x2;

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mVerticalAlignment == ALIGN_BOTTOM || mVerticalAlignment == ALIGN_BASELINE) {
            return super.getSize(paint, text, start, end, fm);
        }
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // When fm is supplied, the line is given the drawable's full height, shifted up by a
        // quarter of the font height; for example, font height 40 and drawable height 60 give
        // ascent and top -40, descent and bottom 20.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = rect.bottom - rect.top;
            int mCenterY = drHeight / 2 - fontHeight / 4;
            fm.ascent = -drHeight / 2 - fontHeight / 4;
            fm.top = fm.ascent;
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.descent = mCenterY;
        }
        // The width reported to the layout is the right edge of the drawable bounds.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mVerticalAlignment == ALIGN_BOTTOM || mVerticalAlignment == ALIGN_BASELINE) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable b = getDrawable();
        // save and restore keep the translation from carrying over into later drawing on the same
        // canvas.
        canvas.save();
        // Centers the drawable between the line's top and bottom, using the bounds' bottom as its
        // height; with top 0, bottom 80 and bounds bottom 60, transY is 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
