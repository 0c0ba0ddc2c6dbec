/*
 * Each method builds one request for the forum or setting service and hands it to BaseModel.send,
 * which reports the answer to the listener under this model's tag. JSON bodies are built with
 * JsonCreateUtils, one addParam per field, named as the server expects. Ids go out as JSON
 * numbers, not strings.
 */
package com.jalriza.comm.net.mvp.model;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.BResponseNoData;
import com.jalriza.comm.net.bean.FcBgBean;
import com.jalriza.comm.net.bean.FcIgnoreBean;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.utils.JsonCreateUtils;

import java.util.ArrayList;

/** The post and user actions every list screen offers. */
public class CommonFCModel extends BaseModel {

    /**
     * Answers the front-page background of the given user.
     */
    public void getFCBg(String userId, DataListener<BResponse<FcBgBean>> listener) {
        send(forum().getFCBg(userId), listener);
    }

    /**
     * userId is an int and focusId a long, and both go out as JSON numbers. The cancel call below
     * sends exactly the same body to a different endpoint.
     */
    public void doFocusUser(int userId, long focusId, DataListener<BResponseNoData> listener) {
        send(forum().doFocusUser(JsonCreateUtils.build().addParam("UserID", userId).addParam("FocusID", focusId).getHttpBody()), listener);
    }

    public void doCancelFocusUser(int userId, long focusId, DataListener<BResponseNoData> listener) {
        send(forum().doCancelFocusUser(JsonCreateUtils.build().addParam("UserID", userId).addParam("FocusID", focusId).getHttpBody()), listener);
    }

    /**
     * Like and unlike share this body of four fields, and type goes out as ContentType.
     */
    private static JsonCreateUtils.MapForJsonObject like(int userId, int type, long forumId, long ownerId) {
        return JsonCreateUtils.build().addParam("UserID", userId).addParam("ContentType", type)
                .addParam("ForumID", forumId).addParam("OwnerUserID", ownerId);
    }

    /**
     * The FcLikeBean in the answer carries the like's own id in ForumID, which differs from the
     * forumId sent here.
     */
    public void doLikeFc(int userId, int type, long forumId, long ownerId, DataListener<BResponse<FcLikeBean>> listener) {
        send(forum().doLikeFc(like(userId, type, forumId, ownerId).getHttpBody()), listener);
    }

    public void doCancelLikeFc(int userId, int type, long forumId, long ownerId, DataListener<BResponse<FcLikeBean>> listener) {
        send(forum().doCancelLikeFc(like(userId, type, forumId, ownerId).getHttpBody()), listener);
    }

    /**
     * The three ids arrive as strings and are parsed to longs, so the JSON carries numbers. A null
     * or non-numeric string throws NumberFormatException here, before any request is built.
     */
    public void doDeleteOrHideFc(String userId, String forumId, String ownerId, DataListener<BResponseNoData> listener) {
        send(forum().doDeleteOrHideFc(JsonCreateUtils.build().addParam("UserID", Long.parseLong(userId))
                .addParam("ForumID", Long.parseLong(forumId)).addParam("OwnerUserID", Long.parseLong(ownerId)).getHttpBody()), listener);
    }

    public void setFcItemPrivate(int userId, int type, long forumId, int right, DataListener<BResponseNoData> listener) {
        send(forum().setFcItemPrivate(JsonCreateUtils.build().addParam("UserID", userId).addParam("ForumID", forumId)
                .addParam("Right", right).getHttpBody()), listener);
    }

    /**
     * This goes through the setting service rather than forum(), and its answer is only a list of
     * host strings. type 0 asks for hosts in the country, and 1 for hosts abroad.
     */
    public void getUploadAddr(int type, DataListener<BResponse<ArrayList<String>>> listener) {
        send(ApiFactory.getInstance().getApiMomentSetting().getUploadAddr(type), listener);
    }

    /** Reads the privacy record between the user and the other one. */
    public void setOtherUserPrivacy(String userId, long otherUserId, DataListener<BResponse<FcIgnoreBean>> listener) {
        // otherUserId is turned into its decimal string for the FriendID query.
        send(forum().getFCIgnoreSetting(userId, String.valueOf(otherUserId)), listener);
    }

    /** The callers pass (record id, LookMe, LookFriend, SwitchType) in these four places. */
    public void doSetPrivacy(int userId, long otherUserId, int id, int lookMe, int lookFriend, int switchType,
                             DataListener<BResponse<FcIgnoreBean>> listener) {
        // All six fields are sent on every call. A change to one switch therefore still has to
        // pass the current value of the other.
        send(forum().setIgnore(JsonCreateUtils.build().addParam("UserID", userId).addParam("FriendID", otherUserId)
                .addParam("ID", id).addParam("LookMe", lookMe).addParam("LookFriend", lookFriend)
                .addParam("SwitchType", switchType).getHttpBody()), listener);
    }

    public void changeFrontPage(int userId, String path, DataListener<BResponseNoData> listener) {
        // path is sent as given in PageURL. It must already be the path the upload answered, not a
        // local file.
        send(forum().changeFrontPage(JsonCreateUtils.build().addParam("UserID", userId).addParam("PageURL", path).getHttpBody()), listener);
    }
}
