/*
 * Request pairing a user ID with an ignore ID. The constructor sets both, and each can be replaced
 * through its setter.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;

public class RequestFcPrivacyBean implements Serializable {

    private long UserID;
    private long IgnoreID;

    public RequestFcPrivacyBean(long userID, long ignoreID) {
        UserID = userID;
        IgnoreID = ignoreID;
    }

    public long getUserID() {
        return UserID;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }

    public long getIgnoreID() {
        return IgnoreID;
    }

    public void setIgnoreID(long ignoreID) {
        IgnoreID = ignoreID;
    }
}
