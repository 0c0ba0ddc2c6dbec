/*
 * Caches user records per account in a concurrent map keyed by user id. putUser and putUsers fill
 * it, getUser and getUsers read it, and UserConfig.setCurrentUser stores the signed-in user here
 * too.
 */
package me.allator.messenger;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.BaseFragment;

/** Keeps the users that replies carry, by id. */
public class MessagesController {
    private static final MessagesController[] Instance = new MessagesController[UserConfig.MAX_ACCOUNT_COUNT];

    private final ConcurrentHashMap<Integer, TLRPC.User> users = new ConcurrentHashMap<>();
    public Map<Integer, Integer> onlinePrivacy = new ConcurrentHashMap<>();

    /**
     * Lazily creates the account's controller, checking again under the class lock so two threads
     * cannot each create one.
     */
    public static MessagesController getInstance(int num) {
        MessagesController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MessagesController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MessagesController();
                }
            }
        }
        return localInstance;
    }

    private MessagesController() {
    }

    public TLRPC.User getUser(Integer id) {
        return id == null ? null : users.get(id);
    }

    /** The users known so far, by id. */
    public Map<Integer, TLRPC.User> getUsers() {
        // Returns the live map itself, so callers see later puts.
        return users;
    }

    public boolean putUser(TLRPC.User user, boolean fromCache) {
        if (user == null) {
            return false;
        }
        // A later user with the same id replaces the earlier one.
        users.put(user.id, user);
        return true;
    }

    public void putUsers(List<TLRPC.User> list, boolean fromCache) {
        if (list != null) {
            for (TLRPC.User user : list) {
                putUser(user, fromCache);
            }
        }
    }

    /** Whether the chat named by args (user_id or chat_id) may be opened from the fragment. */
    public boolean checkCanOpenChat(Bundle bundle, BaseFragment fragment) {
        // Only checks that the bundle names a non-zero user_id or chat_id; e.g. user_id 0 and no
        // chat_id gives false.
        return bundle != null && (bundle.getInt("user_id", 0) != 0 || bundle.getInt("chat_id", 0) != 0);
    }
}
