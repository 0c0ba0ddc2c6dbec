/*
 * Static helpers for the screen, threads, keyboard and storage. density and displaySize are read
 * from the application context's DisplayMetrics, once in the static block and again on each
 * checkDisplaySize call, and dp converts sizes with that density. The UI-thread helpers post to
 * ApplicationLoader.applicationHandler, so they need ApplicationLoader.onCreate to have run. The
 * soft-input mode is shared state: the guid of the last requestAdjustResize caller decides who may
 * switch it back.
 */
package me.allator.messenger;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class AndroidUtilities {

    public static float density = 1;
    public static Point displaySize = new Point();
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();
    private static int adjustOwnerClassGuid = 0;

    static {
        // Runs when the class is first used. If that happens before the application context is
        // set, the early return leaves density at 1 and displaySize empty until a later call.
        checkDisplaySize(ApplicationLoader.applicationContext, null);
    }

    public static void checkDisplaySize(Context context, Configuration newConfiguration) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        displaySize.set(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        // The result is rounded up so a small nonzero size never collapses to 0. At density 2.75,
        // dp(1) is ceil(2.75) = 3. Negative values round toward zero, so dp(-1) is -2. Zero
        // returns 0 before any math.
        return (int) Math.ceil(density * value);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of 0 uses post, and any other delay uses postDelayed in milliseconds. Keep the same
     * Runnable object if you want to cancel it later with cancelRunOnUIThread.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }

    /** A font from the app's assets, loaded once. */
    public static Typeface getTypeface(String assetPath) {
        // Loading happens under the cache lock, so concurrent callers asking for one path create
        // the font only once. A failure is logged and returns null without caching anything, so
        // the next call tries again.
        synchronized (typefaceCache) {
            Typeface t = typefaceCache.get(assetPath);
            if (t == null) {
                try {
                    t = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                } catch (Exception e) {
                    FileLog.e("Could not get typeface '" + assetPath + "' because " + e.getMessage());
                    return null;
                }
                typefaceCache.put(assetPath, t);
            }
            return t;
        }
    }

    public static Point getRealScreenSize() {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // getRealSize includes system decorations such as the navigation bar, while displaySize
        // comes from DisplayMetrics.
        display.getRealSize(size);
        return size;
    }

    public static int getPhotoSize() {
        return 1280;
    }

    public static boolean isTablet() {
        return false;
    }

    public static int alphaColor(float alpha, int color) {
        // Only the alpha channel is scaled. Alpha 0.5 applied to 0x80FF0000 gives alpha 64 and
        // keeps red, green and blue.
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive skips the hide call when the input method reports no active view.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void requestAdjustResize(Activity activity, int classGuid) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Records classGuid as the owner of the resize mode, so a different screen cannot turn it
        // off.
        adjustOwnerClassGuid = classGuid;
    }

    public static void setAdjustResizeToNothing(Activity activity, int classGuid) {
        if (activity == null) {
            return;
        }
        // An owner of 0 means none has been recorded yet. Otherwise only the owning guid may
        // switch to adjust-nothing, and the owner stays recorded afterwards.
        if (adjustOwnerClassGuid == 0 || adjustOwnerClassGuid == classGuid) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    public static void shakeView(View view, float x, int num) {
        if (view == null) {
            return;
        }
        // A recursive shake in 50 ms steps. Each step animates to dp(x) and then calls the next
        // step with x negated. Starting at num 0 gives six alternating moves. The call with num 5
        // passes 0 to step 6, which resets the translation directly and stops.
        if (num == 6) {
            view.setTranslationX(0);
            return;
        }
        view.animate().translationX(AndroidUtilities.dp(x)).setDuration(50)
                .withEndAction(() -> shakeView(view, num == 5 ? 0 : -x, num + 1)).start();
    }

    public static void addToClipboard(CharSequence str) {
        ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", str));
    }

    public static File getCacheDir() {
        File file = ApplicationLoader.applicationContext.getCacheDir();
        // mkdirs makes sure the folder exists. Its result is ignored because the folder may
        // already be there.
        file.mkdirs();
        return file;
    }

    public static File getAlbumDir(boolean secretChat) {
        // Prefers the app's external Pictures folder and falls back to cache/Pictures when that
        // folder is unavailable. secretChat does not change the choice.
        File storageDir = ApplicationLoader.applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = new File(getCacheDir(), "Pictures");
        }
        storageDir.mkdirs();
        return storageDir;
    }

    public static File generatePicturePath() {
        // Locale.US keeps the timestamp in ASCII digits whatever the device language is. Two calls
        // in the same millisecond get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(getAlbumDir(false), "IMG_" + timeStamp + ".jpg");
    }

    public static void addMediaToGallery(String fromPath) {
        if (fromPath != null) {
            addMediaToGallery(Uri.fromFile(new File(fromPath)));
        }
    }

    public static void addMediaToGallery(Uri uri) {
        if (uri == null) {
            return;
        }
        // Asks the media scanner to index the file so it shows up in the gallery. The string
        // overload first turns the path into a file URI.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        ApplicationLoader.applicationContext.sendBroadcast(mediaScanIntent);
    }
}
