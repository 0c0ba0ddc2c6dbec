/*
 * Collects rows in a vertical, white containerView and, when shown, puts it in a title-less,
 * transparent window pinned to the bottom at full width. The Builder adds one tappable row per
 * item right away and, in create, places an optional title row above them.
 */
package me.allator.ui.actionbar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.components.LayoutHelper;

/** A dialog that sits at the bottom of the screen, full width; its content goes into containerView. */
public class BottomSheet extends Dialog {

    protected ViewGroup containerView;

    public BottomSheet(Context context, boolean needFocus, int type) {
        super(context);
        init(context, needFocus, type);
    }

    /** Builds containerView; a subclass adds its content here (setCustomView). */
    protected void init(Context context, boolean needFocus, int type) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        containerView = container;
    }

    public void setCustomView(View view) {
        // Views stack in the order added, each at full width.
        containerView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The feature is requested before setContentView, as Android requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(containerView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity plus MATCH_PARENT width pins the sheet to the lower edge of the screen;
        // the height wraps the rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {

        private final BottomSheet sheet;
        private CharSequence title;

        public Builder(Context context) {
            sheet = new BottomSheet(context, false, 0);
        }

        public Builder setTitle(CharSequence value) {
            title = value;
            return this;
        }

        /** One row per item; a tap calls listener.onClick(sheet, index) and closes the sheet. */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // items must not be null. Each row captures its own index for the listener.
            for (int i = 0; i < items.length; i++) {
                final int which = i;
                TextView row = row(items[i], 16, Theme.key_dialogTextBlack);
                row.setBackground(Theme.createSelectorWithBackgroundDrawable(Theme.getColor(Theme.key_windowBackgroundWhite), Theme.getColor(Theme.key_dialogGrayLine)));
                row.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(sheet, which);
                    }
                    // Every tap closes the sheet, after calling the listener if one was given.
                    sheet.dismiss();
                });
                sheet.setCustomView(row);
            }
            return this;
        }

        private TextView row(CharSequence text, int sp, String colorKey) {
            TextView view = new TextView(sheet.getContext());
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
            view.setTextColor(Theme.getColor(colorKey));
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setMinHeight(AndroidUtilities.dp(48));
            view.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), 0);
            return view;
        }

        public BottomSheet create() {
            if (title != null) {
                // The title is inserted at index 0 so it sits above the rows even when setItems
                // ran first.
                sheet.containerView.addView(row(title, 14, Theme.key_dialogTextGray2), 0,
                        LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
                // Cleared so that calling create again does not add a second title row.
                title = null;
            }
            return sheet;
        }
    }
}
