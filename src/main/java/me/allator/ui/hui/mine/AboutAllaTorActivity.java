/*
 * A fragment whose createView builds an action bar with a back button and title. Below it is a
 * centred vertical column of two themed texts: the app name and the customer-service note.
 */
package me.allator.ui.hui.mine;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;

/** About the app: its name and how to reach customer service. */
public class AboutAllaTorActivity extends BaseFragment {

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString(R.string.AboutApp));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only -1 is handled, and it closes the fragment; no other menu items are added
                // here.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        // The same 24 dp is used for the layout's padding and for the gap below each text.
        int padding = AndroidUtilities.dp(24);
        layout.setPadding(padding, padding, padding, padding);
        // Both texts go through one styling loop, and their order in the array is their order on
        // screen.
        for (String text : new String[]{LocaleController.getString(R.string.AppName), LocaleController.getString(R.string.CustomerServiceContactTips)}) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setPadding(0, 0, 0, padding);
            layout.addView(view);
        }
        fragmentView = layout;
        return fragmentView;
    }
}
