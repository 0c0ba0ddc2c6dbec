// Stand-in for the ImmersionBar library 2.x (com.gyf.barlibrary), which no package registry serves.
// Written from its callers in this tree.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Styles an activity's status and navigation bars. The setters only record settings; init()
 * applies them to the window: bar colors with their alpha, content laid out under the status bar
 * (and under the navigation bar with fullScreen), dark status bar icons (API 23+),
 * fitsSystemWindows(true) on the content view, the soft input mode when keyboardEnable is on,
 * and keyboard open/close reports to the OnKeyboardListener.
 * flymeOSStatusBarFontColor, supportActionBar and removeSupportAllView are recorded only.
 */
public class ImmersionBar {
    private final Window window;
    private Params params = new Params();
    private final Map<String, Params> tags = new HashMap<>();
    private OnKeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardShown;
    private View titleBar;
    private boolean titleBarPadded;

    private static final class Params implements Cloneable {
        int statusBarColor = Color.TRANSPARENT;
        int navigationBarColor = Color.BLACK;
        float statusBarAlpha;
        float navigationBarAlpha;
        boolean fullScreen;
        boolean fitsSystemWindows;
        boolean supportActionBar;
        boolean statusBarDarkFont;
        boolean keyboardEnable;
        int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        int flymeOSStatusBarFontColor;

        @Override
        protected Params clone() {
            try {
                return (Params) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ImmersionBar(Activity activity) {
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentStatusBar() {
        params.statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** Also turns fullScreen on. */
    public ImmersionBar transparentNavigationBar() {
        params.navigationBarColor = Color.TRANSPARENT;
        params.fullScreen = true;
        return this;
    }

    /** Both bars transparent; also turns fullScreen on. */
    public ImmersionBar transparentBar() {
        params.statusBarColor = Color.TRANSPARENT;
        return transparentNavigationBar();
    }

    /** How opaque the status bar is, 0 to 1. */
    public ImmersionBar statusBarAlpha(float alpha) {
        params.statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar navigationBarAlpha(float alpha) {
        params.navigationBarAlpha = alpha;
        return this;
    }

    public ImmersionBar barAlpha(float alpha) {
        params.statusBarAlpha = alpha;
        params.navigationBarAlpha = alpha;
        return this;
    }

    /** Recorded only. */
    public ImmersionBar flymeOSStatusBarFontColor(int color) {
        params.flymeOSStatusBarFontColor = color;
        return this;
    }

    /** Lays the content out under the navigation bar too. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        params.fullScreen = fullScreen;
        return this;
    }

    /** Pads the content view so it does not go under the bars. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        params.fitsSystemWindows = fits;
        return this;
    }

    /** Recorded only. */
    public ImmersionBar supportActionBar(boolean support) {
        params.supportActionBar = support;
        return this;
    }

    /** Nothing to remove in this stand-in. */
    public ImmersionBar removeSupportAllView() {
        return this;
    }

    /** Saves the current settings under tag. */
    public ImmersionBar addTag(String tag) {
        if (tag != null) {
            tags.put(tag, params.clone());
        }
        return this;
    }

    /** Brings back the settings saved under tag, if any. */
    public ImmersionBar getTag(String tag) {
        Params saved = tag == null ? null : tags.get(tag);
        if (saved != null) {
            params = saved.clone();
        }
        return this;
    }

    /** Back to the default settings. */
    public ImmersionBar reset() {
        params = new Params();
        return this;
    }

    /** When on, init() sets the window's soft input mode to keyboardMode. */
    public ImmersionBar keyboardEnable(boolean enable) {
        params.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardMode(int softInputMode) {
        params.keyboardMode = softInputMode;
        return this;
    }

    /** Dark status bar icons (API 23 and later). */
    public ImmersionBar statusBarDarkFont(boolean dark) {
        params.statusBarDarkFont = dark;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    /** A bar that lies under the status bar: init() moves its content down by the status bar's height. */
    public ImmersionBar titleBar(View view) {
        titleBar = view;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(withAlpha(params.statusBarColor, params.statusBarAlpha));
        window.setNavigationBarColor(withAlpha(params.navigationBarColor, params.navigationBarAlpha));

        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (params.fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (params.statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);

        ViewGroup content = decor.findViewById(android.R.id.content);
        if (params.fitsSystemWindows && content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(true);
            root.requestApplyInsets();
        }
        if (params.keyboardEnable) {
            window.setSoftInputMode(params.keyboardMode);
        }
        if (titleBar != null && !titleBarPadded) {
            int id = titleBar.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBar = id > 0 ? titleBar.getResources().getDimensionPixelSize(id) : 0;
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += statusBar;
            }
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBar, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            titleBarPadded = true;
        }
        watchKeyboard(decor);
    }

    /** Stops the keyboard reports. */
    public void destroy() {
        if (layoutListener != null && window != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    private void watchKeyboard(final View decor) {
        destroy();
        if (keyboardListener == null) {
            return;
        }
        layoutListener = () -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int height = decor.getRootView().getHeight();
            int hidden = height - visible.bottom;
            // less than a fifth of the screen is taken to be the navigation bar, not a keyboard
            boolean shown = hidden > height / 5;
            if (shown != keyboardShown) {
                keyboardShown = shown;
                keyboardListener.onKeyboardChange(shown, shown ? hidden : 0);
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** alpha 0 keeps the color; otherwise the color (black for a transparent one) at that opacity. */
    private static int withAlpha(int color, float alpha) {
        if (alpha <= 0f) {
            return color;
        }
        int base = Color.alpha(color) == 0 ? Color.BLACK : color;
        int a = Math.round(Math.min(1f, alpha) * 255);
        return Color.argb(a, Color.red(base), Color.green(base), Color.blue(base));
    }
}
