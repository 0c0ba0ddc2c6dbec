/*
 * A 50-high, full-width FrameLayout holding a centred row: a 20 by 20 progress bar, then grey
 * text. Each public state method goes through show, which records the state code, shows or hides
 * the bar and sets a localized text; getState returns the last code. Until the first state call
 * the code is STATE_DEFAULT (1), with the bar showing and no text.
 */
package me.allator.ui.hui.adapter.pageAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.hviews.MryTextView;

/**
 * The footer row of a paged list: loading (3), idle after a failed page, tap to load it (4), or
 * no more data (5). Subclasses build their own look in init(context), setting progressBar and tv.
 */
public class AdapterLoadMoreView extends FrameLayout {

    /**
     * Codes 1, 3, 4 and 5 are the only ones defined here.
     */
    public static final int STATE_DEFAULT = 1;
    public static final int STATE_LOADING = 3;
    public static final int STATE_FINISH = 4;
    public static final int STATE_NO_MORE = 5;

    protected View progressBar;
    protected TextView tv;
    protected int mState = STATE_DEFAULT;

    public AdapterLoadMoreView(Context context) {
        super(context);
        // init is called from every constructor, so an override in a subclass runs before that
        // subclass's own field initialisers.
        init(context);
    }

    public AdapterLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdapterLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        // The view sets its own params, so it is still 50 high when added without params, as
        // PageSelectionAdapter's footer container does.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(50)));
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(context);
        // The 8 right margin separates the bar from the text.
        layout.addView(progressBar, LayoutHelper.createLinear(20, 20, 0, 0, 8, 0));
        tv = new MryTextView(context);
        tv.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        layout.addView(tv, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        addView(layout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
    }

    public int getState() {
        return mState;
    }

    public void loadMoreStart() {
        show(STATE_LOADING, true, R.string.MryLoadMoreLoading);
    }

    public void loadMoreFinish() {
        // Used after a failed page: no bar, and a tap-to-retry text.
        show(STATE_FINISH, false, R.string.MryLoadMoreTapToRetry);
    }

    public void loadMoreNoMoreData() {
        show(STATE_NO_MORE, false, R.string.MryLoadMoreNoMore);
    }

    private void show(int state, boolean progress, int textRes) {
        mState = state;
        // GONE rather than INVISIBLE lets the centred row shrink, so the text alone sits in the
        // middle.
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        tv.setText(LocaleController.getString(textRes));
    }
}
