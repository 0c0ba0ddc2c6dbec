/*
 * A fragment built from a Bundle of arguments. Its createView sets an action bar with a back
 * button and title, and fills the page with one centred gray "no contacts" text. Nothing in this
 * class reads the arguments.
 */
package me.allator.ui.hui.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;

/** Picks the contact a transfer goes to; the app keeps no contact list, so it shows none. */
public class SelectContactsActivity extends BaseFragment {

    public SelectContactsActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString("SelectContacts", R.string.SelectContacts));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only the -1 item is handled; it finishes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        TextView empty = new TextView(context);
        empty.setText(LocaleController.getString("NoContacts", R.string.NoContacts));
        empty.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        empty.setGravity(Gravity.CENTER);
        // Full width with wrapped height and centre gravity places the text in the middle of the
        // frame.
        frame.addView(empty, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        fragmentView = frame;
        return fragmentView;
    }
}
