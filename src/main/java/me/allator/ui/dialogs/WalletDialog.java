/*
 * Shows a centred, themed alert-style dialog with an optional title, one content view and cancel
 * and confirm buttons. The constructor runs init and then initView, which finds and styles the
 * views that every public setter later uses. After construction, the caller sets a title and
 * content with setContent or addContentView, and gives each button its text and listener. Either
 * button calls its listener if one is set and then always dismisses the dialog.
 */
package me.allator.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hviews.MryTextView;

public class WalletDialog extends Dialog {
    private Context mContext;
    private MryTextView mTvTitle;
    private FrameLayout mFlContainer;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * Either listener may stay null; the matching button still dismisses the dialog.
     */
    private OnCancelClickListener mCancelClickListener;
    private OnConfirmClickListener mConfirmClickListener;

    /**
     * Read once in init; every text view that setContent creates afterwards uses this colour.
     */
    private int dialogTextColor;

    public WalletDialog(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        dialogTextColor = Theme.getColor(Theme.key_windowBackgroundWhiteBlackText);
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_wallet_dialog, null));

        setCancelable(true);
        Window window = getWindow();
        // Replaces the window's default background, so the rounded ll_background drawn in initView
        // gives the dialog its visible shape.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setGravity(Gravity.CENTER);
        // As with the window width below, this needs an Activity context; any other Context makes
        // the cast throw.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);
        initView(window);
    }

    private void initView(Window window) {
        LinearLayout ll_background = window.findViewById(R.id.ll_background);
        ll_background.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), Theme.getColor(Theme.key_windowBackgroundWhite)));

        LinearLayout ll_bottom_btn = window.findViewById(R.id.ll_bottom_btn);
        // The button row's divider drawable must be a GradientDrawable, or this cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) ll_bottom_btn.getDividerDrawable();
        gradientDrawable.setColor(Theme.getColor(Theme.key_windowBackgroundGray));

        final View divider = window.findViewById(R.id.divider);
        divider.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));

        mTvTitle = window.findViewById(R.id.tv_title);
        mFlContainer = window.findViewById(R.id.fl_container);
        mTvCancel = window.findViewById(R.id.tv_cancel);
        mTvConfirm = window.findViewById(R.id.tv_confirm);


        mTvTitle.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        mTvConfirm.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));

        // The listener runs before dismiss(), so it still sees the dialog while it is showing.
        mTvCancel.setOnClickListener(v -> {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(v);
            }
            dismiss();
        });

        mTvConfirm.setOnClickListener(v -> {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(v);
            }
            dismiss();
        });
    }

    @Override
    public void setTitle(CharSequence text) {
        // Only a non-empty title gives the title view a height of 42dp and sets its text; a null
        // or empty title leaves the view as laid out.
        if (!TextUtils.isEmpty(text)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
            layoutParams.height = AndroidUtilities.dp(42);
            mTvTitle.setLayoutParams(layoutParams);
            mTvTitle.setText(text);
        }
    }

    public void addContentView(View view) {
        // The container holds at most one child, so each call replaces the previous content view.
        if (mFlContainer.getChildCount() != 0) {
            mFlContainer.removeAllViews();
        }
        mFlContainer.addView(view);
    }

    public void setContent(CharSequence text) {
        // By default the text is centred with 8dp of padding above and below, and it is not bold.
        setContent(text, true, false);
    }

    public void setContent(CharSequence text, boolean padding, boolean isBold) {
        MryTextView textView = new MryTextView(mContext);
        textView.setText(text);
        if (padding) {
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
        }
        if (isBold) {
            textView.setBold();
        }
        textView.setTextColor(dialogTextColor);
        // The plain float overload of setTextSize takes scaled pixels, so this is 15sp.
        textView.setTextSize(15);
        addContentView(textView);
    }

    public TextView getCancelButton() {
        // Fetching a button also makes it visible, so a caller that only wants to style a button
        // still reveals it.
        if (mTvCancel != null && mTvCancel.getVisibility() != View.VISIBLE) {
            mTvCancel.setVisibility(View.VISIBLE);
        }
        return mTvCancel;
    }

    public TextView getConfirmButton() {
        if (mTvConfirm != null && mTvConfirm.getVisibility() != View.VISIBLE) {
            mTvConfirm.setVisibility(View.VISIBLE);
        }
        return mTvConfirm;
    }

    /**
     * Sets the label, stores the listener (which may be null) and makes the button visible; this
     * must be called after construction, because mTvCancel is found in initView.
     */
    public void setOnCancelClickListener(String str, OnCancelClickListener listener) {
        mCancelClickListener = listener;
        mTvCancel.setText(str);
        mTvCancel.setVisibility(View.VISIBLE);
    }

    public void setOnConfirmClickListener(String str,  OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
        mTvConfirm.setText(str);
        mTvConfirm.setVisibility(View.VISIBLE);
    }

    public interface OnCancelClickListener {
        void onClick(View v);
    }

    public interface OnConfirmClickListener {
        void onClick(View v);
    }
}
