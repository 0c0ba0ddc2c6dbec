/*
 * Routes events by integer id to registered delegates, one centre per account plus a global one
 * whose account is -1. Observers register per id with addObserver and leave with removeObserver.
 * postNotificationName moves itself to the main thread and calls each delegate with the id, the
 * centre's account and the posted arguments. Event ids are numbered from a static counter when the
 * class loads.
 */
package me.allator.messenger;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/** Events between screens: one centre per account, and a global one. Delivered on the UI thread. */
public class NotificationCenter {

    /**
     * Starts at 1 so no event id is 0; each constant below takes the current value and advances
     * it.
     */
    private static int totalEvents = 1;

    /**
     * Values follow declaration order (this one is 1, the next 2), so inserting or reordering
     * constants renumbers every later event and ids are not stable across changes to this list.
     */
    public static final int fcLikeAndComment = totalEvents++;
    public static final int bindBankCardSuccess = totalEvents++;
    public static final int orderConfirmPaySuccessful = totalEvents++;
    public static final int fcAboutFocusUser = totalEvents++;
    public static final int orderPutCoinsSuccessful = totalEvents++;
    public static final int orderCancelSuccessful = totalEvents++;
    public static final int payPasswordSetSuccess = totalEvents++;
    public static final int realNameAuthSuccess = totalEvents++;
    public static final int releaseTransSuccess = totalEvents++;
    public static final int payPasswordResetSuccess = totalEvents++;
    public static final int fcPrivacyOrdeleteItem = totalEvents++;
    public static final int rechargeSuccess = totalEvents++;
    public static final int realNameCancelSuccess = totalEvents++;
    public static final int authInfoUploadSuccess = totalEvents++;
    public static final int FileDidUpload = totalEvents++;
    public static final int FileDidFailUpload = totalEvents++;
    public static final int withdrawalSuccess = totalEvents++;
    public static final int getAccountInfoSuccess = totalEvents++;
    public static final int weChatPaySuccess = totalEvents++;
    public static final int emojiDidLoad = totalEvents++;
    public static final int bindBankSuccess = totalEvents++;
    public static final int deleteTransSuccess = totalEvents++;
    public static final int walletFindPasswordSuccess = totalEvents++;
    public static final int unbindBankCardSuccess = totalEvents++;
    public static final int payPasswordModifySuccess = totalEvents++;
    public static final int realNameModifySuccess = totalEvents++;
    public static final int payPasswordInterrupt = totalEvents++;
    public static final int getAccountConfigSuccess = totalEvents++;
    public static final int fcPrivacyUser = totalEvents++;
    public static final int pushRemoteOpenChat = totalEvents++;

    /**
     * Maps event id to its delegates in registration order.
     */
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    private final int currentAccount;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, int account, Object... args);
    }

    private static final NotificationCenter[] Instance = new NotificationCenter[UserConfig.MAX_ACCOUNT_COUNT];
    /**
     * volatile so the double-checked creation in getGlobalInstance publishes a fully built
     * instance.
     */
    private static volatile NotificationCenter globalInstance;

    public static NotificationCenter getGlobalInstance() {
        NotificationCenter localInstance = globalInstance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = globalInstance;
                if (localInstance == null) {
                    // -1 marks the global centre; its delegates receive it as the account
                    // argument.
                    globalInstance = localInstance = new NotificationCenter(-1);
                }
            }
        }
        return localInstance;
    }

    /**
     * num must be an account index from 0 to MAX_ACCOUNT_COUNT - 1; creation is double-checked
     * under the class lock.
     */
    public static NotificationCenter getInstance(int num) {
        NotificationCenter localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new NotificationCenter(num);
                }
            }
        }
        return localInstance;
    }

    public NotificationCenter(int account) {
        currentAccount = account;
    }

    public void postNotificationName(int id, Object... args) {
        // Posts from other threads are handed to AndroidUtilities.runOnUIThread and return before
        // delivery, so delegates run on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidUtilities.runOnUIThread(() -> postNotificationName(id, args));
            return;
        }
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        if (objects == null || objects.isEmpty()) {
            return;
        }
        // Iterates a snapshot so a delegate may add or remove observers during delivery without
        // breaking the loop.
        for (NotificationCenterDelegate obj : new ArrayList<>(objects)) {
            // Skips a delegate that an earlier one removed during this same delivery; one added
            // meanwhile waits for the next post.
            if (objects.contains(obj)) {
                obj.didReceivedNotification(id, currentAccount, args);
            }
        }
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        if (objects == null) {
            observers.put(id, objects = new ArrayList<>());
        }
        // Registering the same delegate twice for an id is ignored, so it is called once per post.
        if (!objects.contains(observer)) {
            objects.add(observer);
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        if (objects != null) {
            // Removing an unregistered delegate does nothing; an emptied list stays in the map,
            // and hasObservers counts it as none.
            objects.remove(observer);
        }
    }

    public boolean hasObservers(int id) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        return objects != null && !objects.isEmpty();
    }
}
