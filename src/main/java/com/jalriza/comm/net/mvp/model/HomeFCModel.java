/*
 * Requests behind the home feed: the activity check, the paged feed, replies and their deletion,
 * and the unread summary. Each one is handed to BaseModel.send.
 */
package com.jalriza.comm.net.mvp.model;

import com.google.gson.Gson;
import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.BResponseNoData;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.FcUnreadMsgBean;
import com.jalriza.comm.net.bean.RefreshUserFCStateBean;
import com.jalriza.comm.net.bean.RequestReplyFcBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The home feed: own posts and those of the users followed. */
public class HomeFCModel extends BaseModel {

    public void activateFc(int userId, int state, double lat, double lng, DataListener<BResponse<RefreshUserFCStateBean>> listener) {
        // lat and lng go out as the Latitude and Longitude query values. The Version in the answer
        // lets the screen tell whether the visible posts changed.
        send(forum().activateFc(userId, state, lat, lng), listener);
    }

    public void getFCList(String userId, String limit, String lastId, String offset,
                          DataListener<BResponse<ArrayList<ResponseFclistBean>>> listener) {
        send(forum().getFCList(page(userId, limit, lastId, offset)), listener);
    }

    public void doReplyFc(RequestReplyFcBean bean, DataListener<BResponse<FcReplyBean>> listener) {
        // Unlike the bodies in CommonFCModel, this body is the whole bean serialised by a new
        // Gson, so the bean's field names become the JSON keys.
        send(forum().replyForum(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(bean))), listener);
    }

    public void doDeleteComment(String userId, String replyId, String forumId, DataListener<BResponseNoData> listener) {
        // This call is form encoded rather than JSON, so its fields go in a plain map. ForumID
        // names the reply and SourceForumID the post it belongs to.
        HashMap<String, String> map = new HashMap<>();
        map.put("UserID", userId);
        map.put("ForumID", replyId);
        map.put("SourceForumID", forumId);
        send(forum().doDeleteComment(map), listener);
    }

    public void getNewMsgList(String userId, DataListener<BResponse<FcUnreadMsgBean>> listener) {
        send(forum().getNewMsgList(userId), listener);
    }
}
