/*
 * Request holding three IDs for fetching the detail of one forum post: the logged-in user, the
 * post, and the other user. The constructor sets all three, and each can be changed afterwards
 * through its setter.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;

public class RequestFcDetailBean implements Serializable {
    private long UserID;
    private long ForumID;
    private long FriendUserID;

    /**
     * @param UserID       当前登录用户Id
     * @param ForumID      朋友圈Id
     * @param FriendUserID 对方Id
     */
    public RequestFcDetailBean(long UserID, long ForumID, long FriendUserID) {
        this.UserID = UserID;
        this.ForumID = ForumID;
        this.FriendUserID = FriendUserID;
    }

    public long getFriendUserID() {
        return FriendUserID;
    }

    public void setFriendUserID(long friendUserID) {
        FriendUserID = friendUserID;
    }

    public long getUserID() {
        return UserID;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }

    public long getForumID() {
        return ForumID;
    }

    public void setForumID(long forumID) {
        ForumID = forumID;
    }
}
