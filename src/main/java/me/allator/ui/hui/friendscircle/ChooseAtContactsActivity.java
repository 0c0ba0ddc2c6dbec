package me.allator.ui.hui.friendscircle;

import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.BaseFragment;

/** Picks a contact to mention with @; the compose screen takes the choice through the delegate. */
public class ChooseAtContactsActivity extends BaseFragment {

    public interface ContactsActivityDelegate {
        void didSelectContact(TLRPC.User user);
    }
}
