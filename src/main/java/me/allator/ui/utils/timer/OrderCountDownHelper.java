package me.allator.ui.utils.timer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLog;

/**
 * The time an order has left to be paid: it ends termsMin minutes after the order's create time.
 * While running it calls back on the UI thread every second with the time left as "mm:ss"
 * ("HH:mm:ss" from an hour on), and once with timeOut true (and "00:00") when it has run out.
 */
public class OrderCountDownHelper {

    public interface CallBack {
        void onTick(boolean timeOut, String timeLeft);
    }

    private int termsMin;
    private long createTime;
    private CallBack callBack;
    private boolean running;
    private final Runnable tick = this::tick;

    public OrderCountDownHelper setTermsMin(int termsMin) {
        this.termsMin = termsMin;
        return this;
    }

    /** The order's create time, "yyyy-MM-dd HH:mm:ss" as the server sends it (or milliseconds). */
    public OrderCountDownHelper setOrderCreateTimeStr(String created) {
        try {
            createTime = created != null && created.matches("\\d+") ? Long.parseLong(created)
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(created).getTime();
        } catch (ParseException | NullPointerException e) {
            FileLog.e(e);
            createTime = 0;
        }
        return this;
    }

    public OrderCountDownHelper setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** Starts (or starts again) the ticking, with a tick at once. */
    public void start() {
        cancel();
        running = true;
        tick();
    }

    public void restart() {
        start();
    }

    public void cancel() {
        running = false;
        AndroidUtilities.cancelRunOnUIThread(tick);
    }

    public void destroy() {
        cancel();
        callBack = null;
    }

    private void tick() {
        if (!running) {
            return;
        }
        long left = createTime + termsMin * 60_000L - System.currentTimeMillis();
        long seconds = Math.max(0, (left + 999) / 1000);
        if (seconds == 0) {
            running = false;
        } else {
            AndroidUtilities.runOnUIThread(tick, 1000);
        }
        if (callBack != null) {
            callBack.onTick(seconds == 0, format(seconds));
        }
    }

    private static String format(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
