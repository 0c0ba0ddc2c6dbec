package me.allator.ui.utils;

public class TextHideUtils {

    /**
     * Replaces the characters from start (inclusive) to end (exclusive) with '*': hide("张三丰", 0, 2)
     * gives "**丰", an 18-digit id with (2, 16) keeps its first and last two digits. The range is
     * clipped to the text; null gives "".
     */
    public static String hide(String text, int start, int end) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text);
        for (int i = Math.max(0, start); i < Math.min(end, text.length()); i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }
}
