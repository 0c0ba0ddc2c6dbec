package me.allator.messenger;

import me.allator.tgnet.TLRPC;

/** How a user is named on screen. */
public class UserObject {

    /** First and last name, else the username, else the phone number. */
    public static String getUserName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        String name = ContactsController.formatName(user.first_name, user.last_name);
        if (!name.isEmpty()) {
            return name;
        }
        if (user.username != null && !user.username.isEmpty()) {
            return user.username;
        }
        return user.phone != null && !user.phone.isEmpty() ? "+" + user.phone : "";
    }

    public static String getName(TLRPC.User user) {
        return getUserName(user);
    }
}
