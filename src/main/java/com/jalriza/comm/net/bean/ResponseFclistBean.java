/*
 * One post as parsed from the feed response and cached by LiteOrm in fclist_home, with its
 * comments, likes, media and mentioned users kept in separate tables linked one-to-many. Gson
 * fills the private fields by their exact names. The setters allow the like and reply counts, the
 * liked and followed flags, Right, the owner, the id and the comment and like lists to be changed
 * after parsing.
 */
package com.jalriza.comm.net.bean;

import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

@Table("fclist_home")
public class ResponseFclistBean implements Serializable
{
    /**
     * The key comes from the data rather than being generated, so ForumID identifies a cached
     * post; changing it through setForumID changes which row the object maps to.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private             long                       ForumID;//	朋友圈ID
    private long ReplyFromID;// 评论人
    private long ReplyToID;// 被评人
    private long UserID;//	用户ID
    private int ContentType;//	朋友圈的内容类型
    private long SourceForumID;//	源朋友圈ID
    private long ReplyToForumID;// 被评论朋友圈ID
    private long OwnerUserID;//	朋友圈所属人ID
    private long PostTime;//	发表时间
    private int ViewCount;//	朋友圈的浏览量
    private int LikeCount;//	朋友圈的点赞量
    private int ReplyCount;
    private int FavCount;//	朋友圈的收藏量
    private String Content;//	朋友圈内容
    private String Tips;//	朋友圈提示
    /**
     * State and Enable are kept as strings, unlike the numeric fields beside them, and have no
     * accessors, so only toString shows them.
     */
    private String State;//	状态位
    private String Enable;
    private int Right;
    private double Longitude;
    private double Latitude;
    private String LocationName;
    private String LocationAddress;


    private boolean HasLiked;//	自己是否已经点赞
    private boolean HasFocused;//	自己是否已经关注
    /**
     * No accessor reads isPrivacy; it appears only in toString.
     */
    private int isPrivacy;
    /**
     * Each list starts empty; Gson creates the object through the implicit no-argument
     * constructor, so a list stays empty when its key is missing from the JSON and is replaced by
     * a new list when the key is present.
     */
    @Mapping(Relation.OneToMany) private ArrayList<FcReplyBean> Replys = new ArrayList<>();
    @Mapping(Relation.OneToMany)private ArrayList<FcLikeBean>  Likeds = new ArrayList<>();
    @Mapping(Relation.OneToMany)private ArrayList<FcMediaBean> Medias = new ArrayList<>();//	朋友圈媒体（图片等）
    @Mapping(Relation.OneToMany)private ArrayList<AtUserBean>  Entitys = new ArrayList<>();


    public boolean isHasLiked()
    {
        return HasLiked;
    }

    public void setHasLiked(boolean hasLiked)
    {
        HasLiked = hasLiked;
    }

    public boolean isHasFocused()
    {
        return HasFocused;
    }

    public void setHasFocused(boolean hasFocused)
    {
        HasFocused = hasFocused;
    }

    public long getForumID()
    {
        return ForumID;
    }

    public void setForumID(long forumId)
    {
        this.ForumID = forumId;
    }

    public int getContentType()
    {
        return ContentType;
    }

    public long getOwnerUserID()
    {
        return OwnerUserID;
    }

    public void setOwnerUserID(long OwnerUserId)
    {
        this.OwnerUserID = OwnerUserId;
    }

    public long getPostTime()
    {
        return PostTime;
    }

    public int getLikeCount()
    {
        return LikeCount;
    }

    /**
     * Setting a count does not touch the matching list; LikeCount with Likeds and ReplyCount with
     * Replys are kept in step only by the caller.
     */
    public void setLikeCount(int likeCount)
    {
        LikeCount = likeCount;
    }

    public int getReplyCount()
    {
        return ReplyCount;
    }

    public void setReplyCount(int replyCount)
    {
        ReplyCount = replyCount;
    }

    public String getContent()
    {
        return Content;
    }

    public double getLongitude()
    {
        return Longitude;
    }

    public double getLatitude()
    {
        return Latitude;
    }

    public String getLocationName()
    {
        return LocationName;
    }

    public String getLocationAddress()
    {
        return LocationAddress;
    }

    public int getRight()
    {
        return Right;
    }
    public void setRight(int getRight)
    {
         Right = getRight;
    }
    /**
     * The list getters return the live lists, so callers that add or remove entries change this
     * object directly; Medias and Entitys can be changed only this way.
     */
    public ArrayList<FcReplyBean> getReplys()
    {
        return Replys;
    }
    public void setReplys( ArrayList<FcReplyBean> Replys)
    {
         this.Replys = Replys;
    }
    public ArrayList<FcLikeBean> getLikeds()
    {
        return Likeds;
    }
    public void setLikeds( ArrayList<FcLikeBean> Likeds)
    {
         this.Likeds = Likeds;
    }
    public ArrayList<FcMediaBean> getMedias()
    {
        return Medias;
    }

    public ArrayList<AtUserBean> getEntitys()
    {
        return Entitys;
    }

    /**
     * Nested lists print through each element's own toString, so the replies also show their child
     * replies.
     */
    @Override public String toString()
    {
        return "ResponseFclistBean{" +
                "ForumID=" + ForumID +
                ", isPrivacy=" + isPrivacy +
                ", ReplyFromID=" + ReplyFromID +
                ", ReplyToID=" + ReplyToID +
                ", UserID=" + UserID +
                ", ContentType=" + ContentType +
                ", SourceForumID=" + SourceForumID +
                ", ReplyToForumID=" + ReplyToForumID +
                ", OwnerUserID=" + OwnerUserID +
                ", PostTime=" + PostTime +
                ", ViewCount=" + ViewCount +
                ", LikeCount=" + LikeCount +
                ", ReplyCount=" + ReplyCount +
                ", FavCount=" + FavCount +
                ", Content='" + Content + '\'' +
                ", Tips='" + Tips + '\'' +
                ", State='" + State + '\'' +
                ", Enable='" + Enable + '\'' +
                ", Right=" + Right +
                ", Longitude=" + Longitude +
                ", Latitude=" + Latitude +
                ", LocationName='" + LocationName + '\'' +
                ", LocationAddress='" + LocationAddress + '\'' +
                ", HasLiked=" + HasLiked +
                ", HasFocused=" + HasFocused +
                ", Replys=" + Replys +
                ", Likeds=" + Likeds +
                ", Medias=" + Medias +
                ", Entitys=" + Entitys +
                '}';
    }
}
