package com.jalriza.comm.net.mvp.model;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.api.ApiMomentForum;
import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.utils.RxHelper;

import java.util.HashMap;

import io.reactivex.Observable;

/** Sends a model's requests under its own tag, so unSubscribeTask drops only its own. */
public abstract class BaseModel {
    private final String TAG = getClass().getSimpleName() + "@" + System.identityHashCode(this);

    protected <T> void send(Observable<T> observable, DataListener<T> listener) {
        RxHelper.getInstance().sendRequest(TAG, observable, listener::onResponse, listener::onError);
    }

    protected static ApiMomentForum forum() {
        return ApiFactory.getInstance().getApiMomentForum();
    }

    /** A list page: ForumID is the last id held (0 from the newest). */
    protected static HashMap<String, String> page(String userId, String limit, String lastId, String offset) {
        HashMap<String, String> map = new HashMap<>();
        map.put("UserID", userId);
        map.put("Limit", limit);
        map.put("ForumID", lastId);
        map.put("Offset", offset);
        return map;
    }

    public void unSubscribeTask() {
        RxHelper.getInstance().unSubscribeTask(TAG);
    }
}
