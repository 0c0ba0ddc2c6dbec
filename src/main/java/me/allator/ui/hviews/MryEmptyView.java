package me.allator.ui.hviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;

/**
 * An overlay that covers a container with a loading, empty or error state, or gets out of the way
 * (showContent). attach puts it on top of the container: a FrameLayout-like container gets it as
 * its top child; a LinearLayout gets it first, filling the layout, which pushes the rest out of
 * sight while it shows (so a ScrollView, which takes one child only, cannot be a container).
 */
public class MryEmptyView extends FrameLayout {

    /** Called with true by the empty state's tap or button, with false by the error state's. */
    public interface OnEmptyOrErrorClickListener {
        /** Return true to have the view show its loading state. */
        boolean onEmptyViewButtonClick(boolean isEmptyState);
    }

    private static final int LOADING = 1, EMPTY = 2, ERROR = 3, CONTENT = 4;

    private final ProgressBar progress;
    private final LinearLayout info;
    private final ImageView iv;
    private final MryTextView tv;
    private final MryRoundButton btn;
    private int state;
    private int emptyResId;
    private String emptyText;
    private String emptyBtnText;
    private String errorBtnText;
    private OnEmptyOrErrorClickListener listener;

    public MryEmptyView(Context context) {
        super(context);
        setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        setClickable(true);
        setOnClickListener(v -> dispatchClick());
        progress = new ProgressBar(context);
        addView(progress, LayoutHelper.createFrame(40, 40, Gravity.CENTER));
        info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setGravity(Gravity.CENTER_HORIZONTAL);
        iv = new ImageView(context);
        info.addView(iv, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 12));
        tv = new MryTextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        tv.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        info.addView(tv, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 24, 0, 24, 0));
        btn = new MryRoundButton(context);
        btn.setPrimaryRadiusAdjustBoundsFillStyle();
        btn.setPadding(AndroidUtilities.dp(24), 0, AndroidUtilities.dp(24), 0);
        btn.setOnClickListener(v -> dispatchClick());
        info.addView(btn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 36, Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0));
        addView(info, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** Covers the fragment's view. */
    public void attach(BaseFragment fragment) {
        attach(fragment.getFragmentView());
    }

    /** Covers the given container (a plain view: its parent). */
    public void attach(View target) {
        ViewGroup group = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (group instanceof LinearLayout) {
            group.addView(this, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnEmptyClickListener(OnEmptyOrErrorClickListener listener) {
        this.listener = listener;
        if (state == EMPTY || state == ERROR) {
            btn.setVisibility(listener != null && (state == ERROR || !TextUtils.isEmpty(emptyBtnText)) ? VISIBLE : GONE);
        }
    }

    public void setEmptyResId(int resId) {
        emptyResId = resId;
    }

    public void setEmptyText(String text) {
        emptyText = text;
    }

    public void setEmptyBtnText(String text) {
        emptyBtnText = text;
    }

    public void setErrorBtnText(String text) {
        errorBtnText = text;
    }

    public void showLoading() {
        show(LOADING);
        progress.setVisibility(VISIBLE);
        info.setVisibility(GONE);
    }

    /** The empty state: the empty image and text; a button only when a button text was set. */
    public void showEmpty() {
        show(EMPTY);
        setInfo(emptyResId, emptyText != null ? emptyText : LocaleController.getString(R.string.MryEmptyNoData),
                emptyBtnText, !TextUtils.isEmpty(emptyBtnText));
    }

    /** The error state: the message and a retry button (when someone listens). */
    public void showError(String message) {
        show(ERROR);
        setInfo(0, !TextUtils.isEmpty(message) ? message : LocaleController.getString(R.string.MryEmptyLoadFailed),
                errorBtnText != null ? errorBtnText : LocaleController.getString(R.string.MryEmptyRetry), true);
    }

    public void showContent() {
        state = CONTENT;
        setVisibility(GONE);
    }

    private void show(int newState) {
        state = newState;
        setVisibility(VISIBLE);
        bringToFront();
    }

    private void setInfo(int resId, String text, String btnText, boolean showBtn) {
        progress.setVisibility(GONE);
        info.setVisibility(VISIBLE);
        iv.setVisibility(resId != 0 ? VISIBLE : GONE);
        if (resId != 0) {
            iv.setImageResource(resId);
        }
        tv.setText(text);
        btn.setText(btnText);
        btn.setVisibility(showBtn && listener != null ? VISIBLE : GONE);
    }

    private void dispatchClick() {
        if ((state == EMPTY || state == ERROR) && listener != null
                && listener.onEmptyViewButtonClick(state == EMPTY)) {
            showLoading();
        }
    }
}
