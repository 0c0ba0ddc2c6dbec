/*
 * Draws a fixed-height top bar and turns taps into integer item ids for one listener. The title
 * view exists from construction; the back button, back title and menu are created on first use and
 * then reused. The back button and back title report id -1, and ActionBarMenu items report their
 * own ids, all through onItemClick to the listener set with setActionBarMenuOnItemClick.
 * ActionBarLayout reads getAddToContainer to decide whether to stack the bar above the screen's
 * view.
 */
package me.allator.ui.actionbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.ui.components.LayoutHelper;

/** The bar at the top of a screen: back button (item id -1), title, back title and a menu of items. */
public class ActionBar extends FrameLayout {

    /**
     * A class with an empty default method, so anonymous listeners override onItemClick and
     * nothing else.
     */
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }
    }

    private ImageView backButtonImageView;
    private TextView backTitleTextView;
    private final TextView titleTextView;
    private ActionBarMenu menu;
    private boolean addToContainer = true;
    private int itemsColor;
    /**
     * Null until set; clicks that arrive before then are dropped.
     */
    protected ActionBarMenuOnItemClick actionBarMenuOnItemClick;

    public ActionBar(Context context) {
        super(context);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        // The 72 dp left margin leaves room for the 54 dp back button, whether or not that button
        // has been created.
        addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 72, 0, 0, 0));
        setBackgroundColor(Theme.getColor("actionBarDefault"));
    }

    public static int getCurrentActionBarHeight() {
        // 56 dp, converted to pixels for the current screen density.
        return AndroidUtilities.dp(56);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 56 dp whatever the parent asks for; the width is
        // measured as requested.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getCurrentActionBarHeight(), MeasureSpec.EXACTLY));
    }

    public void setBackButtonImage(int resource) {
        // Created once; later calls only swap the image.
        if (backButtonImageView == null) {
            backButtonImageView = new ImageView(getContext());
            backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
            backButtonImageView.setOnClickListener(v -> onItemClick(-1));
            addView(backButtonImageView, LayoutHelper.createFrame(54, 54, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }
        backButtonImageView.setImageResource(resource);
        // itemsColor 0 means no color was set, so a tint chosen earlier through setItemsColor also
        // reaches a back button created after it.
        if (itemsColor != 0) {
            backButtonImageView.setColorFilter(new PorterDuffColorFilter(itemsColor, PorterDuff.Mode.MULTIPLY));
        }
    }

    public void setBackTitle(String value) {
        if (backTitleTextView == null) {
            backTitleTextView = new TextView(getContext());
            backTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            backTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
            backTitleTextView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
            backTitleTextView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
            backTitleTextView.setOnClickListener(v -> onItemClick(-1));
            // Added after the title view, so at the left edge it is drawn over the title's area.
            addView(backTitleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
        }
        backTitleTextView.setText(value);
    }

    public TextView getBackTitleTextView() {
        return backTitleTextView;
    }

    public void setTitle(CharSequence value) {
        titleTextView.setText(value);
    }

    public CharSequence getTitle() {
        return titleTextView.getText();
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setItemsColor(int color, boolean isActionMode) {
        // Stored so a back button created later gets the same tint; the title's text color is left
        // unchanged here.
        itemsColor = color;
        if (backButtonImageView != null) {
            backButtonImageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
        if (backTitleTextView != null) {
            backTitleTextView.setTextColor(color);
        }
    }

    public ActionBarMenu createMenu() {
        // At most one menu per bar, docked to the right.
        if (menu == null) {
            menu = new ActionBarMenu(getContext(), this);
            addView(menu, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP));
        }
        return menu;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    /** Called by the back button and the menu items. */
    public void onItemClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    public void setAddToContainer(boolean value) {
        addToContainer = value;
    }

    public boolean getAddToContainer() {
        return addToContainer;
    }

    public void setCastShadows(boolean value) {
        // 2 dp of elevation draws the bar's shadow; 0 removes it.
        setElevation(value ? AndroidUtilities.dp(2) : 0);
    }

    /** The bar never reserves the status bar's height: nothing to keep. */
    public void setOccupyStatusBar(boolean value) {
    }

    /** The title is never overlaid: nothing to keep. */
    public void setAllowOverlayTitle(boolean value) {
    }
}
