/*
 * A comment on a post, stored by LiteOrm in fclist_reply_home and listed in the Replys of a
 * ResponseFclistBean, which can also carry nested replies in memory. Its fields are filled once,
 * by Gson from a response or by the full constructor; only the child list can be swapped
 * afterwards.
 */
package com.jalriza.comm.net.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;

@Table("fclist_reply_home")
public class FcReplyBean implements Serializable
{
    /**
     * The key is assigned by the caller, not the database, so each stored reply is identified by
     * its ForumID.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long ForumID;//	动态ID
    private long ReplyToID;
    private String Content;//	评论内容
    private long PostTime;//	评论发表时间
    private int ContentType;//	评论发表的内容类型
    private long SourceForumID;//	源动态ID
    private long ReplyToForumID;//	被评论评论ID
    private long OwenerID;//	动态所属人ID
    private long ReplyFromID;//	评论发起人ID

    /**
     * Starts empty, so getChildFcReplyBean yields null only if a caller has passed null to the
     * setter.
     */
    private ArrayList<FcReplyBean> childFcReplyBean = new ArrayList<>();

    public FcReplyBean(){}
    /**
     * Arguments follow a different order from the fields: ReplyToID comes last, after ReplyFromID,
     * so callers must match this parameter order rather than the field list.
     */
    public FcReplyBean(     long ForumID,
                            String Content,
                            long PostTime,
                            int ContentType,
                            long SourceForumID,
                            long ReplyToForumID,
                            long OwenerID,
                            long ReplyFromID,
                            long ReplyToID){
        this.ForumID = ForumID;
        this.Content = Content;
        this.PostTime = PostTime;
        this.ContentType = ContentType;
        this.SourceForumID = SourceForumID;
        this.ReplyToForumID = ReplyToForumID;
        this.OwenerID = OwenerID;
        this.ReplyFromID = ReplyFromID;
        this.ReplyToID = ReplyToID;
    }


    /**
     * Returns the live list, so adding to it changes this reply's children directly.
     */
    public ArrayList<FcReplyBean> getChildFcReplyBean()
    {
        return childFcReplyBean;
    }

    /**
     * Replaces the reference outright; the passed list itself is kept, not copied.
     */
    public void setChildFcReplyBean(ArrayList<FcReplyBean> childFcReplyBean)
    {
        this.childFcReplyBean = childFcReplyBean;
    }

    public long getForumID()
    {
        return ForumID;
    }

    public long getReplyToID()
    {
        return ReplyToID;
    }

    public String getContent()
    {
        return Content;
    }

    public long getPostTime()
    {
        return PostTime;
    }

    public int getContentType()
    {
        return ContentType;
    }

    public long getSourceForumID()
    {
        return SourceForumID;
    }

    public long getReplyToForumID()
    {
        return ReplyToForumID;
    }

    public long getOwenerID()
    {
        return OwenerID;
    }

    public long getReplyFromID()
    {
        return ReplyFromID;
    }

    /**
     * Children print through their own toString, so the whole nested tree of replies appears in
     * the output.
     */
    @Override public String toString()
    {
        return "FcReplyBean{" +
                "ForumID=" + ForumID +
                ", Content='" + Content + '\'' +
                ", PostTime='" + PostTime + '\'' +
                ", ContentType=" + ContentType +
                ", SourceForumID=" + SourceForumID +
                ", ReplyToForumID=" + ReplyToForumID +
                ", OwenerID=" + OwenerID +
                ", ReplyFromID=" + ReplyFromID +
                ", ReplyToID=" + ReplyToID +
                ", childFcReplyBean=" + childFcReplyBean +
                '}';
    }
}
