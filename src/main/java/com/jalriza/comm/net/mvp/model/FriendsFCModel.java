/*
 * Three read-only requests for the user's own circle screen. Each is sent through BaseModel.send,
 * so this model's unSubscribeTask drops them all together.
 */
package com.jalriza.comm.net.mvp.model;

import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.ResponseFcActionCountBean;
import com.jalriza.comm.net.bean.ResponseFcAttentionFriendsBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;

import java.util.ArrayList;

/** My own circle: my posts, my counters, the users I followed last. */
public class FriendsFCModel extends BaseModel {

    public void getFCList(String userId, String limit, String lastId, String offset,
                          DataListener<BResponse<ArrayList<ResponseFclistBean>>> listener) {
        // Uses the self endpoint, so unlike HomeFCModel the pages hold only the user's own posts.
        // Paging works as in page().
        send(forum().getMyFCList(page(userId, limit, lastId, offset)), listener);
    }

    public void getActionCount(String userId, DataListener<BResponse<ResponseFcActionCountBean>> listener) {
        send(forum().getActionCount(userId), listener);
    }

    public void getUserFocusFirend(String userId, DataListener<BResponse<ArrayList<ResponseFcAttentionFriendsBean>>> listener) {
        send(forum().getUserFocusFirend(userId), listener);
    }
}
