/*
 * Builder collects the texts, the button listeners and the outside-tap flag. create() then builds
 * the content in code: a rounded white vertical layout holding the title, the message and an
 * end-aligned row of buttons, on a transparent window so the rounded corners show. Each button
 * runs its listener, if there is one, and then dismisses the dialog. The outside-tap flag is
 * copied onto the dialog before setCanceledOnTouchOutside is called, so the override can veto
 * outside taps.
 */
package me.allator.ui.hviews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;

/** A plain message dialog: a title, a message and up to two buttons, each closing the dialog. */
public class XDialog extends Dialog {

    /**
     * Defaults to true, so without the builder, outside taps follow whatever
     * setCanceledOnTouchOutside asks.
     */
    private boolean outSideCancel = true;

    public XDialog(Context context) {
        super(context);
    }

    /** Taps outside close the dialog only if the builder allowed it (setOutSideCancel). */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // While the flag is false, no later call to setCanceledOnTouchOutside(true), from any
        // caller, can turn outside taps back on.
        super.setCanceledOnTouchOutside(cancel && outSideCancel);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private boolean outSideCancel = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setOutSideCancel(boolean cancel) {
            outSideCancel = cancel;
            return this;
        }

        public XDialog create() {
            XDialog dialog = new XDialog(context);
            // This must come before the call below, because the override reads the field: with
            // setOutSideCancel(false), the call ends up passing false.
            dialog.outSideCancel = outSideCancel;
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), Theme.getColor(Theme.key_windowBackgroundWhite)));
            int pad = AndroidUtilities.dp(20);
            root.setPadding(pad, pad, pad, AndroidUtilities.dp(8));
            // The title is 17sp and the message 15sp, each with 12dp below it; addText skips a
            // null or empty one.
            addText(root, title, 17, Theme.key_dialogTextBlack);
            addText(root, message, 15, Theme.key_dialogTextGray2);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // The positive button is added first, so with Gravity.END it sits to the left of the
            // negative button.
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            root.addView(buttons, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            dialog.setContentView(root);
            // The window's own background is cleared, so only the 8dp rounded root shows.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private void addText(LinearLayout root, CharSequence text, int size, String colorKey) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextSize(size);
            tv.setTextColor(Theme.getColor(colorKey));
            root.addView(tv, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 12));
        }

        private void addButton(XDialog dialog, LinearLayout buttons, String text, DialogInterface.OnClickListener listener, int which) {
            // Only null text leaves the button out; the listener on its own may be null.
            if (text == null) {
                return;
            }
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextSize(15);
            tv.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            tv.setOnClickListener(v -> {
                // A null listener still dismisses the dialog, so a button can simply close it.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // Dismiss comes after the listener, so the listener runs while the dialog is still
                // showing.
                dialog.dismiss();
            });
            buttons.addView(tv, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 40));
        }
    }
}
