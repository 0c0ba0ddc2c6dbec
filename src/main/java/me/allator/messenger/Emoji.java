package me.allator.messenger;

import android.graphics.Paint;

/** Emoji in texts: the system font draws them, so the text is shown as it is. */
public class Emoji {
    public static CharSequence replaceEmoji(CharSequence text, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        return text;
    }
}
