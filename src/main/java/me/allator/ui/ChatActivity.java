/*
 * Builds a simple chat screen whose title and centred text both name the other side of the
 * conversation. createView reads the ids from the fragment's arguments. A nonzero user id wins;
 * otherwise the group id is formatted into a group label. The same name string feeds both the
 * title and the body text, so the two always agree.
 */
package me.allator.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.components.LayoutHelper;

/** The chat with a user (Bundle "user_id") or a group ("chat_id"): it names whom it is with. */
public class ChatActivity extends BaseFragment {

    public ChatActivity(Bundle args) {
        super(args);
    }

    public int getUserId() {
        // With no arguments bundle the id is 0, and Bundle.getInt also gives 0 for a missing key,
        // so 0 means there is no user id.
        return arguments == null ? 0 : arguments.getInt("user_id");
    }

    public int getChatId() {
        return arguments == null ? 0 : arguments.getInt("chat_id");
    }

    @Override
    public View createView(Context context) {
        String name;
        // A user id of 0 falls through to the group branch, even when chat_id is 0 as well.
        if (getUserId() != 0) {
            TLRPC.User user = getMessagesController().getUser(getUserId());
            // Null name parts become empty strings and trim drops the joining space, so first name
            // "Ann" with no last name gives "Ann". A user the controller doesn't know is titled
            // with its number instead, such as "42".
            name = user != null ? ((user.first_name == null ? "" : user.first_name) + " " + (user.last_name == null ? "" : user.last_name)).trim()
                    : String.valueOf(getUserId());
        } else {
            name = LocaleController.formatString("ChatGroup", R.string.ChatGroup, getChatId());
        }
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(name);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the id the action bar's back button reports.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frame = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        text.setGravity(Gravity.CENTER);
        text.setText(LocaleController.formatString("ChatWith", R.string.ChatWith, name));
        frame.addView(text, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        fragmentView = frame;
        return fragmentView;
    }
}
