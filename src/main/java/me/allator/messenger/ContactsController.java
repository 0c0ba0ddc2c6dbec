package me.allator.messenger;

/** Contact helpers: name formatting and the invite text. */
public class ContactsController {

    private static final ContactsController[] Instance = new ContactsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static synchronized ContactsController getInstance(int account) {
        if (Instance[account] == null) {
            Instance[account] = new ContactsController();
        }
        return Instance[account];
    }

    /** "First Last", either part may be missing. */
    public static String formatName(String firstName, String lastName) {
        String first = firstName != null ? firstName.trim() : "";
        String last = lastName != null ? lastName.trim() : "";
        return first.isEmpty() || last.isEmpty() ? first + last : first + " " + last;
    }

    /** The text a user shares to invite friends (type 0: the plain invite). */
    public String getInviteText(int type) {
        return LocaleController.formatString("InviteText", R.string.InviteText, LocaleController.getString("AppName", R.string.AppName));
    }
}
