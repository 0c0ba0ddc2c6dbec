/*
 * Lays out action bar items in a horizontal row and routes their clicks back through the owning
 * ActionBar. Every add method goes through addMenuView, which stores the id as the view's tag. A
 * click then reports that id, and getItem finds the view by it. Items appear left to right in the
 * order they are added.
 */
package me.allator.ui.actionbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.components.LayoutHelper;

/** The items at the right of an ActionBar; a click reports the item's id to the bar's listener. */
public class ActionBarMenu extends LinearLayout {

    protected ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        parentActionBar = actionBar;
    }

    /**
     * A text item: a TextView wrapped in an ActionBarMenuItem, drawn in the title color.
     */
    public ActionBarMenuItem addItem(int id, String text) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext());
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14), 0);
        textView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        item.setContentView(textView);
        addMenuView(id, item, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));
        return item;
    }

    public ActionBarMenuItem addItemWithWidth(int id, int icon, int width) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext());
        item.setIcon(icon);
        // The width is used as given, in pixels, unlike the dp padding of the text items.
        addMenuView(id, item, new LinearLayout.LayoutParams(width, LayoutHelper.MATCH_PARENT));
        return item;
    }

    public View addItemView(int id, View view) {
        addMenuView(id, view, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));
        return view;
    }

    /**
     * Unlike addItem, the TextView itself is the item, and it uses the blue-text theme color.
     */
    public TextView addRightItemView(int id, String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14), 0);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
        addMenuView(id, textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));
        return textView;
    }

    private void addMenuView(int id, View view, LinearLayout.LayoutParams params) {
        // The id is boxed into an Integer tag, and the click handler unboxes it, so the tag must
        // not be replaced with another kind of value.
        view.setTag(id);
        view.setOnClickListener(v -> parentActionBar.onItemClick((Integer) v.getTag()));
        addView(view, params);
    }

    public View getItem(int id) {
        // findViewWithTag compares tags with equals, so the boxed id matches the stored one. With
        // duplicate ids the first match is returned; with no match, the result is null.
        return findViewWithTag(id);
    }

    public void clearItems() {
        // Removes the views, and their ids go with them.
        removeAllViews();
    }
}
