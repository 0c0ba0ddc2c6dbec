/*
 * A per-account facade with one lazily created instance for each account slot. Each getter
 * forwards to the matching per-account singleton, using the stored account number.
 */
package me.allator.messenger;

import me.allator.tgnet.ConnectionsManager;

/** The per-account controllers, reached by account number. */
public class AccountInstance {
    private static final AccountInstance[] Instance = new AccountInstance[UserConfig.MAX_ACCOUNT_COUNT];

    private final int currentAccount;

    public static AccountInstance getInstance(int num) {
        // Double-checked creation. The unsynchronized read is the fast path, and the recheck under
        // the class lock keeps two threads from creating two instances for the same slot. num must
        // be between 0 and MAX_ACCOUNT_COUNT-1, or the array access throws.
        AccountInstance localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (AccountInstance.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new AccountInstance(num);
                }
            }
        }
        return localInstance;
    }

    public AccountInstance(int instance) {
        currentAccount = instance;
    }

    public MessagesController getMessagesController() {
        return MessagesController.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }
}
