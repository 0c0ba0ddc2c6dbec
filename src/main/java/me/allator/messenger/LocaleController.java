/*
 * A process-wide singleton holding the current LocaleInfo, which starts from the device's default
 * locale. applyLanguage replaces it and sets the JVM default Locale. getString looks texts up only
 * by resource id, so the key arguments appear only in error text. formatUserStatus turns a user's
 * status expiry into Online, minutes ago or hours ago, using ConnectionsManager's current time in
 * seconds.
 */
package me.allator.messenger;

import java.util.Locale;

import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLRPC;

/**
 * The app's strings. A string is looked up by its key in the language applied (the keys match the
 * resource names) and else read from the app's resources.
 */
public class LocaleController {

    private static volatile LocaleController Instance;

    private LocaleInfo currentLocaleInfo;

    public static class LocaleInfo {
        public String name;
        public String shortName;

        public LocaleInfo(String name, String shortName) {
            this.name = name;
            this.shortName = shortName;
        }
    }

    public static LocaleController getInstance() {
        LocaleController localInstance = Instance;
        if (localInstance == null) {
            synchronized (LocaleController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new LocaleController();
                }
            }
        }
        return localInstance;
    }

    public LocaleController() {
        Locale locale = Locale.getDefault();
        currentLocaleInfo = new LocaleInfo(locale.getDisplayName(), locale.getLanguage());
    }

    public LocaleInfo getCurrentLocaleInfo() {
        return currentLocaleInfo;
    }

    public void applyLanguage(LocaleInfo localeInfo, boolean override, boolean init, boolean fromFile, boolean force, int currentAccount) {
        if (localeInfo == null) {
            return;
        }
        currentLocaleInfo = localeInfo;
        // Only the language code is kept: a shortName of "pt" becomes Locale("pt") with no
        // country. The other flags and currentAccount are not read.
        Locale.setDefault(new Locale(localeInfo.shortName));
    }

    public static String getString(String key, int res) {
        // key plays no part in the lookup; the resource id alone picks the text.
        return getString(res);
    }

    public static String getString(int res) {
        try {
            return ApplicationLoader.applicationContext.getString(res);
        } catch (Exception e) {
            FileLog.e(e);
            // A failure, such as an unknown id or no context yet, returns a marker with the id
            // instead of throwing.
            return "LOC_ERR: " + res;
        }
    }

    public static String formatString(String key, int res, Object... args) {
        try {
            // A mismatch between the format and its arguments is caught and gives a marker naming
            // the key, so the caller gets text instead of an exception.
            return String.format(getString(key, res), args);
        } catch (Exception e) {
            FileLog.e(e);
            return "LOC_ERR: " + key;
        }
    }

    public static String formatUserStatus(int currentAccount, TLRPC.User user) {
        // A missing status or an expiry of 0 shows the vague Lately text.
        if (user == null || user.status == null || user.status.expires == 0) {
            return getString("Lately", R.string.Lately);
        }
        int currentTime = ConnectionsManager.getInstance(currentAccount).getCurrentTime();
        if (user.status.expires > currentTime) {
            return getString("Online", R.string.Online);
        }
        // Whole minutes since expiry, shown as at least 1. Expiry 30 s ago shows 1 and 150 s ago
        // shows 2. From 60 minutes on, whole hours are shown, so 150 minutes shows 2.
        long minutes = (currentTime - user.status.expires) / 60;
        if (minutes < 60) {
            return formatString("LastSeenMinutes", R.string.LastSeenMinutes, Math.max(1, minutes));
        }
        return formatString("LastSeenHours", R.string.LastSeenHours, minutes / 60);
    }
}
