/*
 * Request pairing a user ID with a list of forum IDs.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestFcListByIdsBean implements Serializable {
    private long UserID;
    /**
     * Starts as an empty list, but the constructor stores the caller's list reference instead, so
     * passing null leaves it null.
     */
    private ArrayList<Long> ForumIDS = new ArrayList<>();

    public RequestFcListByIdsBean(long userID,ArrayList<Long> forumIDS) {
        UserID = userID;
        ForumIDS = forumIDS;
    }


    public long getUserID() {
        return UserID;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this request.
     */
    public ArrayList<Long> getForumIDS() {
        return ForumIDS;
    }

    public void setForumIDS(ArrayList<Long> forumIDS) {
        ForumIDS = forumIDS;
    }
}
