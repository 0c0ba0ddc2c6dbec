/*
 * Draws a filled circle in one of seven colours chosen from the user id, with up to two
 * upper-cased initials centred on it. setInfo works out the colour and text from a user and
 * invalidates. draw reads both each time it runs and fits the circle into the smaller side of the
 * bounds.
 */
package me.allator.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import me.allator.messenger.AndroidUtilities;
import me.allator.tgnet.TLRPC;

/** A coloured circle with the user's initials, the stand-in for a missing profile photo. */
public class AvatarDrawable extends Drawable {

    private static final int[] COLORS = {0xffe56555, 0xfff28c48, 0xff8e85ee, 0xff76c84d, 0xff5fbed5, 0xff549cdd, 0xfff2749a};

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Empty means no text is drawn; setInfo leaves it empty when the user has no usable name or
     * username.
     */
    private String initials = "";

    public AvatarDrawable() {
        circlePaint.setColor(COLORS[0]);
        textPaint.setColor(0xffffffff);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(AndroidUtilities.dp(18));
    }

    public AvatarDrawable(TLRPC.User user) {
        this();
        setInfo(user);
    }

    /** The profile form draws the same as the list form. */
    public AvatarDrawable(TLRPC.User user, boolean profile) {
        this(user);
    }

    /** Initials of the first and last name (or the username), colour by user id. */
    public void setInfo(TLRPC.User user) {
        if (user == null) {
            return;
        }
        // Example: id 10 gives 10 % 7 = 3, the fourth colour, so the same id always gets the same
        // colour.
        circlePaint.setColor(COLORS[Math.abs(user.id) % COLORS.length]);
        StringBuilder text = new StringBuilder();
        // Each name is trimmed and gives its first code point, so a letter made of a surrogate
        // pair stays whole. A null or blank name is skipped.
        for (String part : new String[]{user.first_name, user.last_name}) {
            if (part != null && !part.trim().isEmpty()) {
                text.appendCodePoint(part.trim().codePointAt(0));
            }
        }
        // The username is used only when neither name gave a letter.
        if (text.length() == 0 && user.username != null && !user.username.isEmpty()) {
            text.appendCodePoint(user.username.codePointAt(0));
        }
        initials = text.toString().toUpperCase();
        invalidateSelf();
    }

    public void setColor(int color) {
        circlePaint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 2, circlePaint);
        if (!initials.isEmpty()) {
            textPaint.getTextBounds(initials, 0, initials.length(), textBounds);
            // Shifting by the centre of the text bounds puts the visual middle of the glyphs on
            // the circle's centre, not the baseline.
            canvas.drawText(initials, bounds.exactCenterX() - textBounds.exactCenterX(), bounds.exactCenterY() - textBounds.exactCenterY(), textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only the circle; the initials keep their own colour.
        circlePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
