/*
 * Holds the signed-in user of each account behind a per-instance lock. setCurrentUser writes it,
 * the getters derive id, phone and activation from that one field, and setting a user also
 * registers it with that account's MessagesController.
 */
package me.allator.messenger;

import me.allator.tgnet.TLRPC;

/** The signed-in user of each account, as sign-in leaves it. */
public class UserConfig {

    /**
     * Sizes every per-account instance array in this package, so account numbers run 0 to 2.
     */
    public static final int MAX_ACCOUNT_COUNT = 3;
    public static int selectedAccount;

    private static final UserConfig[] Instance = new UserConfig[MAX_ACCOUNT_COUNT];

    private final Object sync = new Object();
    private final int currentAccount;
    private TLRPC.User currentUser;
    /**
     * setCurrentUser keeps this in step with currentUser; 0 means no user.
     */
    public int clientUserId;

    public static UserConfig getInstance(int num) {
        UserConfig localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (UserConfig.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new UserConfig(num);
                }
            }
        }
        return localInstance;
    }

    public UserConfig(int instance) {
        currentAccount = instance;
    }

    public boolean isClientActivated() {
        synchronized (sync) {
            return currentUser != null;
        }
    }

    public int getClientUserId() {
        synchronized (sync) {
            return currentUser != null ? currentUser.id : 0;
        }
    }

    public String getClientPhone() {
        synchronized (sync) {
            // Empty string rather than null when signed out or the phone is unknown.
            return currentUser != null && currentUser.phone != null ? currentUser.phone : "";
        }
    }

    public TLRPC.User getCurrentUser() {
        synchronized (sync) {
            return currentUser;
        }
    }

    /** Called when sign-in finishes (and with null on sign-out). */
    public void setCurrentUser(TLRPC.User user) {
        synchronized (sync) {
            currentUser = user;
            // Both fields change under the same lock so readers never see a user with a stale id.
            clientUserId = user != null ? user.id : 0;
        }
        // Registration happens after the lock is released; signing out with null leaves the cached
        // user in MessagesController.
        if (user != null) {
            MessagesController.getInstance(currentAccount).putUser(user, false);
        }
    }
}
