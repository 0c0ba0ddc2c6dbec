/*
 * Turns the view's FC actions into CommonFCModel requests and maps each reply to a callback on
 * ICommView. Each request method follows one pattern. A non-null BResponse whose isState() is true
 * yields a success callback with Data and/or Message. A false state yields the server Message on a
 * failure path. A null reply or a thrown error yields a failure path carrying null or the text
 * RxHelper derives from the throwable. Values the view uses to find the affected item, such as
 * position, forumID or otherUserId, are captured as final and handed back unchanged.
 */
package com.jalriza.comm.net.mvp.presenter;

import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.BResponseNoData;
import com.jalriza.comm.net.bean.FcBgBean;
import com.jalriza.comm.net.bean.FcIgnoreBean;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.mvp.contract.CommonFCContract;
import com.jalriza.comm.net.mvp.model.CommonFCModel;
import com.jalriza.comm.net.utils.RxHelper;

import java.util.ArrayList;

public class CommonFCPresenter implements CommonFCContract.ICommPresenter {

    CommonFCContract.ICommView mView;
    /**
     * Created once in the constructor and final, so every request and unSubscribeTask of one
     * presenter use the same model.
     */
    private final CommonFCModel model;

    public CommonFCPresenter(CommonFCContract.ICommView mView) {
        this.mView = mView;
        model = new CommonFCModel();
    }

    /**
     * A null reply calls onError(null), so the view must accept a null message.
     */
    public void getFCBg(String userId) {
        model.getFCBg(userId,new DataListener<BResponse<FcBgBean>>(){
            @Override
            public void onResponse(BResponse<FcBgBean> data) {
                if (data != null){
                    if (data.isState()){
                        mView.getFCBgSucc(data.Data);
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
     * Failure routing is split. A false state goes to the general onError, while a null reply or a
     * thrown error goes to doFocusUserFailed. position reaches the view only on success.
     */
    public void doFocusUser(int userId, long focusUserId, final int position) {
        model.doFocusUser(userId,focusUserId,new DataListener<BResponseNoData>() {
            @Override
            public void onResponse(BResponseNoData data) {
                if (data != null){
                    if (data.isState()){
                        mView.doFocusUserSucc(position,data.Message);
                    }else {
                        mView.onError(data.Message);
                    }
                }else {
                    mView.doFocusUserFailed(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.doFocusUserFailed(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * Uses the same split routing as doFocusUser: a false state goes to onError, and a null reply
     * or a throwable goes to doCancelFocusUserFailed.
     */
    public void doCancelFocusUser(int userId, long focusUserId, final int position) {
        model.doCancelFocusUser(userId,focusUserId,new DataListener<BResponseNoData>() {
            @Override
            public void onResponse(BResponseNoData data) {
                if (data != null){
                    if (data.isState()){
                        mView.doCancelFocusUserSucc(position,data.Message);
                    }else {
                        mView.onError(data.Message);
                    }
                }else {
                    mView.doCancelFocusUserFailed(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.doCancelFocusUserFailed(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * forumId is sent to the model, while forumID is only returned to the view with the result.
     * position is passed to every callback, success or failure, so the view can always find the
     * item at that index.
     */
    public void doLikeFc(int userId, int type, long forumId, long ownerId, final long forumID, final int position) {
        model.doLikeFc(userId, type, forumId, ownerId,new DataListener<BResponse<FcLikeBean>>() {
            @Override
            public void onResponse(BResponse<FcLikeBean> data) {
                if (data != null){
                    if (data.isState()){
                        mView.doLikeFcSucc(data.Data,forumID,position,data.Message);
                    }else {
                        mView.doLikeFcFailed(position,data.Message);
                    }
                }else {
                    mView.doLikeFcFailed(position, null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.doLikeFcFailed(position,RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * Mirrors doLikeFc and also passes position to every failure callback, but calls the
     * cancel-like model request and view callbacks.
     */
    public void doCancelLikeFc(int userId, int type, long forumId, long ownerId, final long forumID, final int position) {
        model.doCancelLikeFc(userId, type, forumId, ownerId,new DataListener<BResponse<FcLikeBean>>() {
            @Override
            public void onResponse(BResponse<FcLikeBean> data) {
                if (data != null){
                    if (data.isState()){
                        mView.doCancelLikeFcSucc(data.Data,forumID,position,data.Message);
                    }else {
                        mView.doCancelLikeFcFailed(position,data.Message);
                    }
                }else {
                    mView.doCancelLikeFcFailed(position,null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.doCancelLikeFcFailed(position,RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * Sends the same model request as doHideFc: doDeleteOrHideFc with the same arguments. It
     * differs only in which view callbacks receive the result. forumID is sent as its decimal
     * string, so 1024 becomes "1024".
     */
    public void doDeleteFc(String userId, final long forumID, String ownerId, final int position) {
        model.doDeleteOrHideFc(userId, String.valueOf(forumID),ownerId,new DataListener<BResponseNoData>() {
            @Override
            public void onResponse(BResponseNoData data) {
                if (data != null){
                    if (data.isState()){
                        mView.doDeleteFcSucc(forumID,position,data.Message);
                    }else {
                        mView.doDeleteFcFailed(data.Message);
                    }
                }else {
                    mView.doDeleteFcFailed(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.doDeleteFcFailed(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * Shares the doDeleteOrHideFc request with doDeleteFc. Success reports forumID and position,
     * and every failure goes to doHideFcFailed without position.
     */
    public void doHideFc(String userId, final long forumID, String ownerId, final int position) {
        model.doDeleteOrHideFc(userId, String.valueOf(forumID),ownerId,new DataListener<BResponseNoData>() {
            @Override
            public void onResponse(BResponseNoData data) {
                if (data != null){
                    if (data.isState()){
                        mView.doHideFcSucc(forumID,position,data.Message);
                    }else {
                        mView.doHideFcFailed(data.Message);
                    }
                }else {
                    mView.doHideFcFailed(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.doHideFcFailed(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * right is both sent to the model and echoed to setFcItemPrivateSucc. The view therefore
     * receives the value it requested, not one read from the reply.
     */
    public void setFcItemPrivate(int userId, int type, long id, final int right, final int position) {
        model.setFcItemPrivate(userId, type, id,right,new DataListener<BResponseNoData>() {
            @Override
            public void onResponse(BResponseNoData data) {
                if (data != null) {
                    if (data.isState()) {
                        mView.setFcItemPrivateSucc(right, position, data.Message);
                    } else {
                        mView.setFcItemPrivateFailed(data.Message);
                    }
                } else {
                    mView.setFcItemPrivateFailed(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.setFcItemPrivateFailed(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * sourcePath is not sent to the model. It is carried through to getUploadAddrSucc, so the view
     * receives the returned address list together with the local path it passed in.
     */
    public void getUploadAddr(int type, final String sourcePath) {
        model.getUploadAddr(type,new DataListener<BResponse<ArrayList<String>>>() {
            @Override
            public void onResponse(BResponse<ArrayList<String>> data) {
                if (data != null) {
                    if (data.isState()) {
                        mView.getUploadAddrSucc(data.Data,sourcePath);
                    }else {
                        mView.getUploadAddrFailed(data.Message);
                    }
                }else {
                    mView.getUploadAddrFailed(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.getUploadAddrFailed(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    /**
     * A false state goes to the general onError without otherUserId. A null reply or a throwable
     * goes to setOtherUserPrivacyFailed with otherUserId.
     */
    public void setOtherUserPrivacy(String userId,final long otherUserId) {
        model.setOtherUserPrivacy(userId,otherUserId,new DataListener<BResponse<FcIgnoreBean>>(){
            @Override
            public void onResponse(BResponse<FcIgnoreBean> data) {
                if (data!=null){
                    if (data.isState()){
                        mView.setOtherUserPrivacySucc(data.Data,otherUserId);
                    }else {
                        mView.onError(data.Message);
                    }
                }else {
                    mView.setOtherUserPrivacyFailed(otherUserId,null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.setOtherUserPrivacyFailed(otherUserId,RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }

    @Override
    public void unSubscribeTask() {
        // Only the model's subscriptions are cancelled; this presenter holds none of its own.
        model.unSubscribeTask();
    }

    /**
     * Every failure — a false state, a null reply or a throwable — goes to the general onError.
     * Only success echoes otherUserId together with the returned bean and message.
     */
    public void doSetPrivacy(int userId, final long otherUserId, int id, int lookMe, int lookFriend, int switchType) {
        model.doSetPrivacy(userId, otherUserId, id, lookMe, lookFriend, switchType, new DataListener<BResponse<FcIgnoreBean>>(){
            @Override
            public void onResponse(BResponse<FcIgnoreBean> data) {
                if (data!=null){
                    if (data.isState()){
                        mView.doSetPrivacySucc(otherUserId,data.Data,data.Message);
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
     * frontPageURL is echoed to changeFrontPageSucc, so the view receives the URL it submitted.
     * Every failure goes to changeFrontPageFailed.
     */
    public void changeFrontPage(int userId, final String frontPageURL) {
        model.changeFrontPage(userId,frontPageURL,new DataListener<BResponseNoData>(){
            @Override
            public void onResponse(BResponseNoData data) {
                if (data!=null){
                    if (data.isState()){
                        mView.changeFrontPageSucc(frontPageURL,data.Message);
                    }else {
                        mView.changeFrontPageFailed(data.Message);
                    }
                }else {
                    mView.changeFrontPageFailed(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.changeFrontPageFailed(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }
}
