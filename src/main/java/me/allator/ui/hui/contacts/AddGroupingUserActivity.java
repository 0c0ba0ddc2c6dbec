/*
 * Shows one checkbox per user in the messages controller's user map, inside a scroll view, with
 * each user's id stored as the checkbox tag. Done walks the checkboxes in the order they were
 * added, collects the tags of the checked ones and passes them to the delegate. Any action bar
 * item, Done included, then closes the fragment.
 */
package me.allator.ui.hui.contacts;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.messenger.UserObject;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;

/** Picks members for a grouping from the known users; Done hands the chosen ids to the delegate. */
public class AddGroupingUserActivity extends BaseFragment {
    /**
     * Menu id of the Done item, matched in onItemClick.
     */
    private static final int done_button = 1;

    public interface AddGroupingUserActivityDelegate {
        void didSelectUsers(ArrayList<Integer> ids);
    }

    private AddGroupingUserActivityDelegate delegate;
    /**
     * Filled by createView in the same order as the rows on screen; Done reads it to find the
     * checked users.
     */
    final ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    public void setDelegate(AddGroupingUserActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("AddGroupingUser", R.string.AddGroupingUser));
        actionBar.createMenu().addRightItemView(done_button, LocaleController.getString("Done", R.string.Done));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Without a delegate, Done only closes the screen; an empty selection still
                // reaches the delegate as an empty list.
                if (id == done_button && delegate != null) {
                    ArrayList<Integer> ids = new ArrayList<>();
                    for (CheckBox checkBox : checkBoxes) {
                        if (checkBox.isChecked()) {
                            // The tag was set from user.id when the row was built, so this cast
                            // reads back the boxed id.
                            ids.add((Integer) checkBox.getTag());
                        }
                    }
                    delegate.didSelectUsers(ids);
                }
                // Runs for every menu id, including the back button.
                finishFragment();
            }
        });
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // One row per entry in the user map, in that map's iteration order.
        for (TLRPC.User user : getMessagesController().getUsers().values()) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(UserObject.getName(user));
            checkBox.setTag(user.id);
            checkBox.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12));
            checkBoxes.add(checkBox);
            list.addView(checkBox);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        scrollView.addView(list);
        fragmentView = scrollView;
        return fragmentView;
    }
}
