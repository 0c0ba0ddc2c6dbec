package me.allator.ui.hui.friendscircle.fcHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;

/** Times of posts and replies: milliseconds since the epoch. */
public class TimeUtils {

    /** Now, in milliseconds, as the callers parse it back with Long.parseLong. */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** "just now", "N min ago", "N h ago", then the date (with the year when it is not this year). */
    public static String fcFormat2Date(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60_000L) {
            return LocaleController.getString("fc_time_just_now", R.string.fc_time_just_now);
        } else if (diff < 3_600_000L) {
            return LocaleController.formatString("fc_time_minutes", R.string.fc_time_minutes, diff / 60_000L);
        } else if (diff < 86_400_000L) {
            return LocaleController.formatString("fc_time_hours", R.string.fc_time_hours, diff / 3_600_000L);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }
}
