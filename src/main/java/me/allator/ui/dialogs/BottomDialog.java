/*
 * Builds a full-width sheet pinned to the bottom of the screen from a vertical LinearLayout whose
 * first child is a hidden title row. Callers add any views with addContentView and text rows with
 * addDialogItem, and rows appear below the title in call order. Each item row keeps its own
 * position, counted only among items. A tap on a row dismisses the sheet and then passes that
 * position and the tapped view to the listener, which is read at tap time and so may be set after
 * items are added.
 */
package me.allator.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;

/**
 * A sheet at the bottom of the screen: an optional title, then content views and/or text items.
 * Tapping an item closes the sheet and reports the item's position.
 */
public class BottomDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /** A text row; showDivider draws a line under it. */
    public static class NormalTextItem {
        public final int id;
        public final CharSequence text;
        public final boolean showDivider;

        public NormalTextItem(int id, CharSequence text, boolean showDivider) {
            this.id = id;
            this.text = text;
            this.showDivider = showDivider;
        }
    }

    private final LinearLayout root;
    private final TextView titleView;
    /**
     * Read only when an item row is created, so setDialogTextColor changes items added after it,
     * not earlier ones.
     */
    private int textColor = Theme.getColor(Theme.key_windowBackgroundWhiteBlackText);
    /**
     * Advances only on addDialogItem calls; content views and dividers don't count, so the first
     * item gets position 0 even after several content views.
     */
    private int itemCount;
    private OnItemClickListener listener;

    public BottomDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is added; the title is shown in titleView instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        titleView.setGravity(Gravity.CENTER);
        // Stays hidden until setTitle gets a non-null title, so the sheet starts directly with its
        // content.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background removes the default dialog frame, and BOTTOM
            // gravity with MATCH_PARENT width lays the sheet edge to edge along the screen bottom.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void addContentView(View view) {
        root.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    public void setDialogTextColor(int color) {
        textColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addDialogItem(NormalTextItem item) {
        final int position = itemCount++;
        TextView tv = new TextView(getContext());
        tv.setText(item.text);
        tv.setTextSize(16);
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.CENTER);
        tv.setBackground(Theme.createSelectorWithBackgroundDrawable(Theme.getColor(Theme.key_windowBackgroundWhite), Theme.getColor(Theme.key_windowBackgroundGray)));
        tv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(position, v);
            }
        });
        root.addView(tv, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
        if (item.showDivider) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Theme.getColor(Theme.key_divider));
            root.addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));
        }
    }
}
