/*
 * Request pairing a user ID with a focus ID. The constructor sets both, and each can be replaced
 * through its setter.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;

public class RequestFcFocusBean implements Serializable {

    private long UserID;
    private long FocusID;

    public RequestFcFocusBean(long userID, long focusID) {
        UserID = userID;
        FocusID = focusID;
    }

    public long getUserID() {
        return UserID;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }

    public long getFocusID() {
        return FocusID;
    }

    public void setFocusID(long focusID) {
        FocusID = focusID;
    }
}
