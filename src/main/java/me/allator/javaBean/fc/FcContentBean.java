/*
 * An immutable holder of a post's id and its like and reply counts, all fixed by the constructor.
 * It is Serializable so it can be passed along as a serialized object.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;

/** The counts of one post that a list row shows. */
public class FcContentBean implements Serializable {
    private long ForumID;
    private int LikeCount;
    private int ReplyCount;

    public FcContentBean(long forumID, int likeCount, int replyCount) {
        ForumID = forumID;
        LikeCount = likeCount;
        ReplyCount = replyCount;
    }

    public long getForumID() {
        return ForumID;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public int getReplyCount() {
        return ReplyCount;
    }
}
