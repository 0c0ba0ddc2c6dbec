/*
 * One FrameLayout holds two stacked children and shows one at a time: the collapsed label, or the
 * field row (input plus cancel). Tapping the label calls openSearchField, which swaps them,
 * focuses the input, raises the keyboard and notifies the delegate. closeSearchField reverses this
 * when the delegate allows it. Text changes and the keyboard's search action are forwarded to the
 * delegate, and the field's visibility is what isSearchFieldVisible reads to tell which mode is
 * on.
 */
package me.allator.ui.hviews.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;

/**
 * A search bar: collapsed it shows a tappable "Search" field; tapped, it opens an input with a
 * cancel button, and tells its delegate as the text changes and when search is pressed.
 */
public class MrySearchView extends FrameLayout {

    public interface ISearchViewDelegate {
        /** Whether the open field may be closed now. */
        boolean canCollapseSearch();

        void onSearchExpand();

        void onSearchCollapse();

        void onTextChange(String text);

        void onActionSearch(String text);

        /** true when searching starts (the field opens), false when it ends. */
        void onStart(boolean isStart);
    }

    private final TextView collapsed;
    private final LinearLayout field;
    private final EditText input;
    private ISearchViewDelegate delegate;

    public MrySearchView(Context context) {
        this(context, null);
    }

    public MrySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsed = new TextView(context);
        // The label texts come from the platform's own string resources, not the app's.
        collapsed.setText(android.R.string.search_go);
        collapsed.setGravity(Gravity.CENTER);
        collapsed.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        collapsed.setOnClickListener(v -> openSearchField());
        addView(collapsed, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 36, Gravity.CENTER_VERTICAL, 10, 0, 10, 0));

        field = new LinearLayout(context);
        field.setGravity(Gravity.CENTER_VERTICAL);
        // The field starts hidden, so the view first shows the collapsed label.
        field.setVisibility(GONE);
        input = new EditText(context);
        input.setBackground(null);
        input.setSingleLine(true);
        input.setTextSize(15);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The visibility check means that clearing the text in closeSearchField, which
                // happens after the field is hidden, sends no empty onTextChange.
                if (delegate != null && isSearchFieldVisible()) {
                    delegate.onTextChange(s.toString());
                }
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false and fall back to the keyboard's default handling;
            // the search action is consumed only when a delegate is set.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && delegate != null) {
                delegate.onActionSearch(input.getText().toString());
                return true;
            }
            return false;
        });
        // Width 0 with weight 1 lets the input take all the space the cancel button leaves.
        field.addView(input, LayoutHelper.createLinear(0, 36));
        ((LinearLayout.LayoutParams) input.getLayoutParams()).weight = 1;
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
        cancel.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        cancel.setOnClickListener(v -> closeSearchField());
        field.addView(cancel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        // There is no end margin here, unlike the 10dp on both sides of the label, so the cancel
        // text reaches the edge.
        addView(field, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 36, Gravity.CENTER_VERTICAL, 10, 0, 0, 0));
    }

    public void setiSearchViewDelegate(ISearchViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** The background (a drawable resource) of the collapsed field and of the input. */
    public void setFieldBackground(int resId) {
        // The same resource goes on both, so the input looks like the label it replaces.
        collapsed.setBackgroundResource(resId);
        input.setBackgroundResource(resId);
    }

    public boolean isSearchFieldVisible() {
        return field.getVisibility() == VISIBLE;
    }

    private void openSearchField() {
        collapsed.setVisibility(GONE);
        field.setVisibility(VISIBLE);
        input.requestFocus();
        AndroidUtilities.showKeyboard(input);
        if (delegate != null) {
            // onStart(true) is sent before onSearchExpand; closing likewise sends onStart(false)
            // before onSearchCollapse.
            delegate.onStart(true);
            delegate.onSearchExpand();
        }
    }

    public void closeSearchField() {
        // Does nothing when the field is already collapsed or when the delegate refuses; with no
        // delegate set, it always closes.
        if (!isSearchFieldVisible() || delegate != null && !delegate.canCollapseSearch()) {
            return;
        }
        // The keyboard is hidden first, while the input is still shown.
        AndroidUtilities.hideKeyboard(input);
        field.setVisibility(GONE);
        input.setText("");
        collapsed.setVisibility(VISIBLE);
        if (delegate != null) {
            delegate.onStart(false);
            delegate.onSearchCollapse();
        }
    }
}
