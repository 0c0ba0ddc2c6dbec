/*
 * Hides the real EditText text (transparent colour, no cursor, no background) and paints its own
 * row of boxes in onDraw, one per allowed digit, with a dot for each character typed. A length
 * filter caps the input at LENGTH, and a TextWatcher reports the text to the listener when it
 * reaches that length. cleanPsd empties the text for another try.
 */
package me.allator.ui.hviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.Theme;

/**
 * The six-digit pay password entry: six boxes with a dot per digit typed. When the sixth digit is
 * typed, the listener's inputFinished gets the whole password.
 */
public class PasswordEditText extends AppCompatEditText {

    public static final int LENGTH = 6;

    public abstract static class OnPasswordListenerSimple {
        public abstract void inputFinished(String content);
    }

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnPasswordListenerSimple listener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Because the text can never grow past six characters, the equality test in
        // afterTextChanged is the only completion check needed.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        // Transparent text keeps the typed digits invisible, so only the dots drawn in onDraw
        // show.
        setTextColor(Color.TRANSPARENT);
        setMinHeight(AndroidUtilities.dp(48));
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(AndroidUtilities.dp(1));
        boxPaint.setColor(Theme.getColor(Theme.key_dialogGrayLine));
        dotPaint.setColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener may be null until setComparePassword is called; a password
                // completed before then is not reported.
                if (s.length() == LENGTH && listener != null) {
                    listener.inputFinished(s.toString());
                }
            }
        });
    }

    public void setComparePassword(OnPasswordListenerSimple listener) {
        this.listener = listener;
    }

    /** Clears what was typed. */
    public void cleanPsd() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is kept inside each outer edge so the outer lines are not clipped. For
        // example, a width of 600 with a 2px stroke gives boxes of (600 - 2) / 6 ≈ 99.67 px.
        float half = boxPaint.getStrokeWidth() / 2;
        float box = (getWidth() - 2 * half) / LENGTH;
        float top = half;
        float bottom = getHeight() - half;
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            // Neighbouring boxes share an edge, so each inner line is drawn twice over the same
            // pixels.
            rect.set(half + i * box, top, half + (i + 1) * box, bottom);
            canvas.drawRect(rect, boxPaint);
            if (i < typed) {
                canvas.drawCircle(rect.centerX(), rect.centerY(), AndroidUtilities.dp(5), dotPaint);
            }
        }
    }
}
