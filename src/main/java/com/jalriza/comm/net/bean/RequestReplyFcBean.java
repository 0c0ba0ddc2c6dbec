/*
 * Data for posting a comment, fixed at construction since the class has no setters.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class RequestReplyFcBean implements Serializable
{
    private int ContentType;
    private long SourceForumID;
    private long ReplyToForumID;
    private long UserID;//朋友圈拥有者
    private long ReplyFromID;//评论人
    private long ReplyToID;
    private long OwnerUserID;
    private String Content;//评论内容

    /**
     * Parameters run ContentType, SourceForumID, ReplyToForumID, UserID, ReplyFromID, ReplyToID,
     * OwnerUserID, Content; the assignments below use another order, but each goes to the field of
     * the same name, so callers only need to follow the parameter order.
     */
    public RequestReplyFcBean(
            int ContentType,
            long SourceForumID,//	源动态ID
            long ReplyToForumID,//	被评论评论ID
            long UserID,//	动态所属人ID
            long ReplyFromID,//	评论发起人ID
            long ReplyToID,
            long OwnerUserID,
            String Content){
        this.ContentType = ContentType;
        this.SourceForumID = SourceForumID;
        this.UserID = UserID;
        this.ReplyFromID = ReplyFromID;
        this.ReplyToForumID = ReplyToForumID;
        this.ReplyToID = ReplyToID;
        this.OwnerUserID = OwnerUserID;
        this.Content = Content;
    }

    public long getReplyToForumID()
    {
        return ReplyToForumID;
    }

    public int getContentType()
    {
        return ContentType;
    }

    public long getSourceForumID()
    {
        return SourceForumID;
    }

    public long getUserID()
    {
        return UserID;
    }

    public long getReplyFromID()
    {
        return ReplyFromID;
    }

    public long getReplyToID()
    {
        return ReplyToID;
    }

    public long getOwnerUserID()
    {
        return OwnerUserID;
    }

    public String getContent()
    {
        return Content;
    }

}
