/*
 * Requests, through FriendsFCModel, an FC list page, action counts and the getUserFocusFirend list
 * for a user, and reports each result to IFriendsFCView. Every request treats a non-null reply
 * with isState() true as success and passes its Data to the view. getFCList sends failures to
 * getFCListFailed, while the other two send failures to the general onError. unSubscribeTask
 * delegates cancellation to the model.
 */
package com.jalriza.comm.net.mvp.presenter;

import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.ResponseFcActionCountBean;
import com.jalriza.comm.net.bean.ResponseFcAttentionFriendsBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.mvp.contract.CommonFCContract;
import com.jalriza.comm.net.mvp.model.FriendsFCModel;
import com.jalriza.comm.net.utils.RxHelper;

import java.util.ArrayList;

public class FriendsFCPresenter implements CommonFCContract.IFriendsFCPresenter {

    CommonFCContract.IFriendsFCView mView;
    private FriendsFCModel model = null;

    public FriendsFCPresenter(CommonFCContract.IFriendsFCView mView) {
        this.mView = mView;
        if(null == model){
                model = new FriendsFCModel();
               }
    }

    @Override
    public void unSubscribeTask() {
        // Only the model's subscriptions are cancelled; this presenter holds none itself.
        model.unSubscribeTask();
    }

    /**
     * limit, lastId and offset are forwarded to the model as the strings given, without parsing,
     * so the caller must supply them already formatted. Every failure, including a null reply,
     * reaches getFCListFailed.
     */
    public void getFCList(String userId,String limit, String lastId, String offset) {
        model.getFCList(userId,limit, lastId, offset,new DataListener<BResponse<ArrayList<ResponseFclistBean>>>(){
            @Override
            public void onResponse(BResponse<ArrayList<ResponseFclistBean>> data) {
                if (data != null){
                    if (data.isState()){
                        mView.getFCListSucc(data.Data);
                    }else {
                        mView.getFCListFailed(data.Message);
                    }
                }else {
                    mView.getFCListFailed(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.getFCListFailed(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * Every failure reaches onError, with null when the reply is missing and RxHelper's text for a
     * throwable.
     */
    public void getActionCount(String userId) {
        model.getActionCount(userId, new DataListener<BResponse<ResponseFcActionCountBean>>() {
            @Override
            public void onResponse(BResponse<ResponseFcActionCountBean> data) {
                if (data != null){
                    if (data.isState()){
                        mView.getActionCountSucc(data.Data);
                    }else {
                        mView.onError(data.Message);
                    }
                }else {
                    mView.onError(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.onError(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * Uses the same routing as getActionCount. On success the list arrives as the response's Data,
     * passed on as is.
     */
    public void getUserFocusFirend(String userId) {
        model.getUserFocusFirend(userId, new DataListener<BResponse<ArrayList<ResponseFcAttentionFriendsBean>>>() {
            @Override
            public void onResponse(BResponse<ArrayList<ResponseFcAttentionFriendsBean>> data) {
                if (data != null){
                    if (data.isState()){
                        mView.getUserFocusFirendSucc(data.Data);
                    }else {
                        mView.onError(data.Message);
                    }
                }else {
                    mView.onError(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.onError(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

}
