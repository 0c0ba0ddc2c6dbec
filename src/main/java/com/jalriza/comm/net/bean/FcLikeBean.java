/*
 * A like on a post, stored by LiteOrm in fclist_like_home and listed in the Likeds of a
 * ResponseFclistBean.
 */
package com.jalriza.comm.net.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("fclist_like_home")
public class FcLikeBean implements Serializable
{
    /**
     * The key is supplied by the caller rather than generated, so each stored like is identified
     * by ForumID alone.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long ForumID;   //	动态ID
    private long PostTime;    //	点赞时间
    private long UserID;  // 用户ID
    private long SourceForumid; // 来源动态ID

    public FcLikeBean(){}
    /**
     * Used when building a like locally; SourceForumid has no getter and shows only through
     * toString.
     */
    public FcLikeBean(long ForumID, long PostTime, long UserID, long SourceForumid){
        this.ForumID = ForumID;
        this.PostTime = PostTime;
        this.UserID = UserID;
        this.SourceForumid = SourceForumid;
    }

    public long getForumID()
    {
        return ForumID;
    }

    public long getPostTime()
    {
        return PostTime;
    }

    public long getUserID()
    {
        return UserID;
    }

    @Override public String toString()
    {
        return "FcLikeBean{" +
                "ForumID=" + ForumID +
                ", PostTime=" + PostTime +
                ", UserID=" + UserID +
                ", SourceForumid=" + SourceForumid +
                '}';
    }
}
