/*
 * Requests for viewing another user's circle: that user's posts as the server lets the caller see
 * them, and whether the caller follows that user.
 */
package com.jalriza.comm.net.mvp.model;

import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.FcFocusBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;

import java.util.ArrayList;
import java.util.HashMap;

/** Another user's circle. */
public class OthersFCModel extends BaseModel {

    public void getFCList(String userId, String limit, String lastId, String offset, String friendId,
                          DataListener<BResponse<ArrayList<ResponseFclistBean>>> listener) {
        // Starts from the shared page map and adds FriendID, so the query carries five keys.
        // page() returns a fresh map on every call, so adding to it touches no other request.
        HashMap<String, String> map = page(userId, limit, lastId, offset);
        map.put("FriendID", friendId);
        send(forum().getOtherFCList(map), listener);
    }

    public void getIsAttention(String userId, String friendId, DataListener<BResponse<FcFocusBean>> listener) {
        send(forum().getIsAttention(userId, friendId), listener);
    }
}
