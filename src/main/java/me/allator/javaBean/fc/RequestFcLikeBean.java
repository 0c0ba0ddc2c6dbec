/*
 * Request carrying a forum ID, the acting user's ID and the owner's user ID, readable only through
 * serialization.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;

public class RequestFcLikeBean implements Serializable {
    private long ForumID;
    private long UserID;
    private long OwnerUserID;

    public RequestFcLikeBean(long forumID, long userID, long ownerUserID) {
        ForumID = forumID;
        UserID = userID;
        OwnerUserID = ownerUserID;
    }

    /**
     * Leaves all three IDs at 0.
     */
    public RequestFcLikeBean() {
    }
}
