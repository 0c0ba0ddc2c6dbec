/*
 * Builds its views lazily in onCreate, which Android runs on the first show, from fields set
 * beforehand by a Builder or a caller, so changes made after showing do not appear. A non-zero
 * progressStyle gives only a rounded box with a spinner. Style 0 stacks an optional title, an
 * optional message and a right-aligned button row. Buttons use two parallel arrays, slot 0
 * positive and slot 1 negative, and getButton maps the DialogInterface constants back to those
 * slots. Cancelling can be switched off while dismiss still works.
 */
package me.allator.ui.actionbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.RadialProgressView;

/**
 * The app's dialog. Progress style 0 is a message dialog with a title, a message and up to two
 * buttons (made by {@link Builder}); any other style (the tree uses 3) is a loading spinner.
 */
public class AlertDialog extends Dialog {

    private final int progressStyle;
    private CharSequence title;
    private CharSequence message;
    /**
     * Slot 0 holds the positive button's text and slot 1 the negative's; a null text leaves that
     * button out.
     */
    private final CharSequence[] buttonTexts = new CharSequence[2];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[2];
    private final TextView[] buttons = new TextView[2];
    private boolean canCancel = true;
    private Object tag;

    public AlertDialog(Context context, int progressStyle) {
        super(context);
        this.progressStyle = progressStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any setContentView call below, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded corners of the drawn backgrounds show
        // instead of a square frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (progressStyle != 0) {
            FrameLayout box = new FrameLayout(getContext());
            box.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor(Theme.key_windowBackgroundWhite)));
            RadialProgressView progress = new RadialProgressView(getContext());
            progress.setProgressColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
            box.addView(progress, LayoutHelper.createFrame(86, 86, Gravity.CENTER));
            setContentView(box);
            // Returning here means a spinner dialog ignores any title, message or buttons.
            return;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(4), Theme.getColor(Theme.key_windowBackgroundWhite)));
        int pad = AndroidUtilities.dp(24);
        layout.setPadding(pad, pad, pad, AndroidUtilities.dp(8));
        if (title != null) {
            TextView titleView = text(title, 20, Theme.key_dialogTextBlack);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 12));
        }
        if (message != null) {
            TextView messageView = text(message, 16, Theme.key_dialogTextBlack);
            // The message may hold clickable spans (e.g. a copy link).
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            layout.addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        LinearLayout buttonRow = new LinearLayout(getContext());
        buttonRow.setGravity(Gravity.END);
        // Negative first, positive at the end.
        for (int i = 1; i >= 0; i--) {
            // Because the row uses END gravity, adding slot 1 first puts the negative button to
            // the left of the positive one. An unset slot adds nothing, so a dialog with no
            // buttons gets an empty row.
            if (buttonTexts[i] == null) {
                continue;
            }
            // These are copied into finals so the click lambda reports the right constant and
            // listener for this iteration's slot.
            final int which = i == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
            final DialogInterface.OnClickListener listener = buttonListeners[i];
            TextView button = text(buttonTexts[i], 15, Theme.key_windowBackgroundWhiteBlueButton);
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setGravity(Gravity.CENTER);
            button.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
            // Any button click runs its listener, if there is one, and then dismisses, so
            // listeners need not close the dialog themselves.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this, which);
                }
                dismiss();
            });
            // The button is stored so getButton can return it; until onCreate has run, both slots
            // are null.
            buttons[i] = button;
            buttonRow.addView(button, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 36, 8, 0, 0, 0));
        }
        layout.addView(buttonRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 16, 0, 0));
        setContentView(layout);
        // Width is dp(320) capped at the screen width minus dp(48). For example, a 1080 px screen
        // at density 3 gives min(960, 936) = 936 px. The -2 height is WRAP_CONTENT.
        getWindow().setLayout(Math.min(AndroidUtilities.dp(320), AndroidUtilities.displaySize.x - AndroidUtilities.dp(48)), -2);
    }

    /**
     * Sizes are applied in dp, so text does not follow the system font scale.
     */
    private TextView text(CharSequence value, int sp, String colorKey) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        view.setTextColor(Theme.getColor(colorKey));
        return view;
    }

    /** The button for DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE, once the dialog is created (shown). */
    public View getButton(int which) {
        // Any value other than the two constants returns null.
        return which == DialogInterface.BUTTON_POSITIVE ? buttons[0] : which == DialogInterface.BUTTON_NEGATIVE ? buttons[1] : null;
    }

    /** false: back key and outside taps do not cancel the dialog (however setCanceledOnTouchOutside is set later). */
    public void setCanCancel(boolean value) {
        canCancel = value;
    }

    @Override
    public void cancel() {
        // Back presses and outside taps reach Dialog through cancel, so skipping super here blocks
        // them while dismiss still closes the dialog.
        if (canCancel) {
            super.cancel();
        }
    }

    /**
     * A free slot for callers to mark the dialog; the dialog itself never reads it.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public static class Builder {

        /**
         * The Builder writes this dialog's fields directly, so create and show return the same
         * instance every time.
         */
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context, 0);
        }

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.buttonTexts[0] = text;
            dialog.buttonListeners[0] = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.buttonTexts[1] = text;
            dialog.buttonListeners[1] = listener;
            return this;
        }

        public AlertDialog create() {
            return dialog;
        }

        /**
         * Showing triggers onCreate, which reads whatever fields have been set up to this point.
         */
        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
