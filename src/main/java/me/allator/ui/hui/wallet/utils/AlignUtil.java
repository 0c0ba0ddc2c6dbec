/*
 * Pads strings on the right with ideographic spaces until each reaches a target byte length: the
 * longest input, a given reference string, or the longest of a set of localized strings.
 */
package me.allator.ui.hui.wallet.utils;

import android.content.Context;

import me.allator.messenger.LocaleController;

public class AlignUtil {

    /**
     * 尾部使用‘　’填充到对齐
     */
    public static void alignEndWithSpace(String[] str) {
        int length = 0;
        for (String s : str) {
            // Width is measured in bytes of the default charset (UTF-8 on Android), not in
            // characters, so one CJK character counts as three bytes.
            if (s.getBytes().length > length) {
                length = s.getBytes().length;
            }
        }

        for (int i = 0; i < str.length; i++) {
            // Each pad adds three bytes, so a string can overshoot the target: a 2-byte string
            // padded toward a 6-byte maximum goes to 5 bytes, then 8.
            while (str[i].getBytes().length < length) {
                str[i] = str[i] + "　";
            }
        }

    }

    /**
     * 尾部使用‘　’填充到对齐对齐某个字符串
     */
    public static void alignEndWithSpace(String[] str, String alignStr) {
        int length = alignStr.getBytes().length;
        for (int i = 0; i < str.length; i++) {
            while (str[i].getBytes().length < length) {
                str[i] = str[i] + "　";
            }
        }

    }

    /**
     * 尾部使用‘　’填充到对齐
     */
    public static String[] alignEndWithSpace(Context context, int[] ids) {
        int length = 0;
        for (int id : ids) {
            String content = LocaleController.getString(id);
            if (content.getBytes().length > length) {
                length = content.getBytes().length;
            }
        }

        String[] str = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            String content = LocaleController.getString(ids[i]);
            while (content.getBytes().length < length) {
                content = content + "　";
            }

            str[i] = content;
        }
        return str;
    }
}
