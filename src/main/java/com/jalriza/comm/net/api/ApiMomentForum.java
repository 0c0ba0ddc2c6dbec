package com.jalriza.comm.net.api;

import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.BResponseNoData;
import com.jalriza.comm.net.bean.FcBgBean;
import com.jalriza.comm.net.bean.FcFocusBean;
import com.jalriza.comm.net.bean.FcIgnoreBean;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.FcSettingBean;
import com.jalriza.comm.net.bean.FcUnreadMsgBean;
import com.jalriza.comm.net.bean.RefreshUserFCStateBean;
import com.jalriza.comm.net.bean.ResponseFcActionCountBean;
import com.jalriza.comm.net.bean.ResponseFcAttentionFriendsBean;
import com.jalriza.comm.net.bean.ResponseFcAttentionUsertBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The friends-circle requests. Lists page by the last id held: ForumID 0 (with Offset) asks from
 * the newest, any other ForumID for the posts older than it. JSON bodies carry the field names of
 * the beans (UserID, ForumID, ...).
 */
public interface ApiMomentForum {

    /** UserID, ForumID, FriendUserID: the post with its likes and first 20 replies. */
    @GET("momentforum/forum/get")
    Observable<BResponse<ResponseFclistBean>> getFCDetail(@QueryMap HashMap<String, String> map);

    /** UserID, SourceForumID, Offset, Limit. */
    @GET("momentforum/reployforum/list")
    Observable<BResponse<ArrayList<FcReplyBean>>> getMoreReply(@QueryMap HashMap<String, String> map);

    /** UserID, ForumID (the reply), SourceForumID (its post). */
    @FormUrlEncoded
    @POST("momentforum/reployforum/deletereplyforum")
    Observable<BResponseNoData> doDeleteComment(@FieldMap HashMap<String, String> map);

    /** RequestReplyFcBean; answers the new reply's ForumID. */
    @POST("momentforum/reployforum/postreplyforum")
    Observable<BResponse<FcReplyBean>> replyForum(@Body RequestBody body);

    /** UserID, Limit, Offset: the users I follow. */
    @GET("momentforum/focususer/list")
    Observable<BResponse<ArrayList<ResponseFcAttentionUsertBean>>> getFCAttentionUserList(@QueryMap HashMap<String, String> map);

    /** {UserID, FocusID} */
    @POST("momentforum/focususer/add")
    Observable<BResponseNoData> doFocusUser(@Body RequestBody body);

    /** {UserID, FocusID} */
    @POST("momentforum/focususer/cancel")
    Observable<BResponseNoData> doCancelFocusUser(@Body RequestBody body);

    /** UserID, Limit, ForumID (last), Offset: posts of the users I follow. */
    @GET("momentforum/forum/focusmain")
    Observable<BResponse<ArrayList<ResponseFclistBean>>> getAttentionFcList(@QueryMap HashMap<String, String> map);

    /** FriendsCirclePublishBean; answers the new post. */
    @POST("momentforum/forum/PostForum")
    Observable<BResponse<ResponseFclistBean>> publishFC(@Body RequestBody body);

    /**
     * {UserID, FriendID, ID, LookMe, LookFriend, SwitchType}: LookMe 1 = the friend can't see my
     * posts, LookFriend 1 = I don't see theirs; SwitchType 1 or 2 changes only that one, else both.
     */
    @POST("momentsetting/ignore/set")
    Observable<BResponse<FcSettingBean>> doSetPrivacy(@Body RequestBody body);

    /** The same request, answering the whole record. */
    @POST("momentsetting/ignore/set")
    Observable<BResponse<FcIgnoreBean>> setIgnore(@Body RequestBody body);

    @GET("momentsetting/ignore/get")
    Observable<BResponse<FcIgnoreBean>> getFCIgnoreSetting(@Query("UserID") String userId, @Query("FriendID") String friendId);

    /** {UserID, ForumID, Content} */
    @POST("momentforum/report/add")
    Observable<BResponseNoData> reportFc(@Body RequestBody body);

    @GET("momentforum/frontpage/get")
    Observable<BResponse<FcBgBean>> getFCBg(@Query("UserID") String userId);

    /** {UserID, PageURL} (the path the upload answered) */
    @POST("momentforum/frontpage/add")
    Observable<BResponseNoData> changeFrontPage(@Body RequestBody body);

    /** {UserID, ContentType, ForumID, OwnerUserID}; answers the like (ForumID = the like's id). */
    @POST("momentforum/likeforum/like")
    Observable<BResponse<FcLikeBean>> doLikeFc(@Body RequestBody body);

    @POST("momentforum/likeforum/unlike")
    Observable<BResponse<FcLikeBean>> doCancelLikeFc(@Body RequestBody body);

    /** {UserID, ForumID, OwnerUserID}: the owner deletes the post, anyone else hides it from himself. */
    @POST("momentforum/forum/delete")
    Observable<BResponseNoData> doDeleteOrHideFc(@Body RequestBody body);

    /** {UserID, ForumID, Right}: Right 1 public, 2 only me. */
    @POST("momentforum/forum/private")
    Observable<BResponseNoData> setFcItemPrivate(@Body RequestBody body);

    /** Version changes whenever the posts the caller may see change. */
    @GET("momentforum/userstate/check")
    Observable<BResponse<RefreshUserFCStateBean>> activateFc(@Query("UserID") int userId, @Query("State") int state,
                                                             @Query("Latitude") double lat, @Query("Longitude") double lng);

    /** UserID, Limit, ForumID (last), Offset: own posts and those of the users I follow. */
    @GET("momentforum/forum/main")
    Observable<BResponse<ArrayList<ResponseFclistBean>>> getFCList(@QueryMap HashMap<String, String> map);

    /** UserID, Limit, ForumID (last), Offset: my own posts. */
    @GET("momentforum/forum/self")
    Observable<BResponse<ArrayList<ResponseFclistBean>>> getMyFCList(@QueryMap HashMap<String, String> map);

    /** UserID, Limit, ForumID (last), Offset, FriendID: that user's posts as he lets me see them. */
    @GET("momentforum/forum/friendmain")
    Observable<BResponse<ArrayList<ResponseFclistBean>>> getOtherFCList(@QueryMap HashMap<String, String> map);

    /** Unread likes and replies on my posts: the count and the senders, newest first. */
    @GET("momentforum/unread/top")
    Observable<BResponse<FcUnreadMsgBean>> getNewMsgList(@Query("UserID") String userId);

    /**
     * The unread notices themselves, which are then read: ReplyFromID the sender, SourceForumID
     * the post, ContentType 0 a like (else the reply's), Content the reply text.
     */
    @GET("momentforum/unread/all")
    Observable<BResponse<ArrayList<FcReplyBean>>> getNewMsgAll(@Query("UserID") String userId);

    /** Posts, following, likes received, fans. */
    @GET("momentforum/userstate/get")
    Observable<BResponse<ResponseFcActionCountBean>> getActionCount(@Query("UserID") String userId);

    /** The three users I followed last. */
    @GET("momentforum/focususer/top")
    Observable<BResponse<ArrayList<ResponseFcAttentionFriendsBean>>> getUserFocusFirend(@Query("UserID") String userId);

    /** Enable 1 when I follow FriendID. */
    @GET("momentforum/focususer/check")
    Observable<BResponse<FcFocusBean>> getIsAttention(@Query("UserID") String userId, @Query("FriendID") String friendId);
}
