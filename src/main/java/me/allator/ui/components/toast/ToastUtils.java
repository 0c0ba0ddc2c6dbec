package me.allator.ui.components.toast;

import android.os.Looper;
import android.widget.Toast;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;

/** Short toasts from any thread: a string resource id, or any text (an Integer is taken as a resource id; null shows nothing). */
public class ToastUtils {

    public static void show(int resId) {
        show(ApplicationLoader.applicationContext.getString(resId));
    }

    public static void show(Object message) {
        if (message == null) {
            return;
        }
        if (message instanceof Integer) {
            show((int) (Integer) message);
            return;
        }
        CharSequence text = message instanceof CharSequence ? (CharSequence) message : String.valueOf(message);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ApplicationLoader.applicationContext, text, Toast.LENGTH_SHORT).show();
        } else {
            AndroidUtilities.runOnUIThread(() -> show(text));
        }
    }

    /** The string resource formatted with the arguments. */
    public static void showFormat(int resId, Object... args) {
        show(ApplicationLoader.applicationContext.getString(resId, args));
    }
}
