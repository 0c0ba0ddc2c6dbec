package me.allator.ui.hui.friendscircle.fcHelper;

/** Text helpers of the friends-circle screens. */
public class StringUtils {

    /** The name cut to max characters, with "..." when it was longer; "" for null. */
    public static String handleTextName(String name, int max) {
        if (name == null) {
            return "";
        }
        return name.length() > max ? name.substring(0, max) + "..." : name;
    }
}
