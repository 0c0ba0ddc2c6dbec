// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no package registry
// serves. Written from its callers in this tree.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * A panel shown at the bottom of a container view (the decor view). The area around it is
 * painted in the outside color; a tap there closes the panel when outside-cancelable, and the
 * back key does when key-back-cancelable.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final PickerOptions options;
    /** Fills the decor view; holds contentContainer at its bottom. */
    protected final FrameLayout rootView;
    protected final LinearLayout contentContainer;
    private final ViewGroup decorView;
    private boolean keyBackCancelable = true;
    /** The view passed to show(View, boolean). */
    protected View clickView;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        decorView = options.decorView != null ? options.decorView
                : (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(options.outSideColor);
        rootView.setOnClickListener(v -> {
            if (options.outSideCancelable) {
                dismiss();
            }
        });
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(options.bgColor);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyBackCancelable && isShowing()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
            return false;
        });
    }

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    /** Shows the panel; v is remembered and handed to the select listener; withAnim fades it in. */
    public void show(View v, boolean withAnim) {
        clickView = v;
        show(withAnim);
    }

    public void show() {
        show(false);
    }

    private void show(boolean withAnim) {
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.requestFocus();
        if (withAnim) {
            contentContainer.setAlpha(0f);
            contentContainer.animate().alpha(1f).setDuration(200).start();
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
