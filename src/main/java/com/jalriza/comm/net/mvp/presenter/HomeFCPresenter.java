/*
 * Connects a home view to HomeFCModel. Each presenter method forwards its arguments to the model
 * with a DataListener, and that listener turns the reply into exactly one view callback. A
 * non-null response whose isState() is true hands its Data to the matching Succ method. A false
 * state passes the response Message to an error callback, and a null response passes null.
 * Exceptions become text through RxHelper's getErrorInfo. One model instance serves every call,
 * and unSubscribeTask hands cleanup to it.
 */
package com.jalriza.comm.net.mvp.presenter;

import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.BResponseNoData;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.FcUnreadMsgBean;
import com.jalriza.comm.net.bean.RefreshUserFCStateBean;
import com.jalriza.comm.net.bean.RequestReplyFcBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.mvp.contract.CommonFCContract;
import com.jalriza.comm.net.mvp.model.HomeFCModel;
import com.jalriza.comm.net.utils.RxHelper;

import java.util.ArrayList;

public class HomeFCPresenter implements CommonFCContract.IMyFCPresenter {

    private HomeFCModel model=null;
    /**
     * Receives every callback; it is set once in the constructor and used without a null check, so
     * a null view would fail as soon as a reply arrives.
     */
    CommonFCContract.IMyFCView mView;

    public HomeFCPresenter(CommonFCContract.IMyFCView view) {

        this.mView = view;
        // The field initializer leaves model null, so this check always passes and each presenter
        // builds its own HomeFCModel.
        if (null==model){
            model=new HomeFCModel();
        }
    }

    @Override
    public void activateFc(int userId,int state,double lat,double lng) {

        model.activateFc(userId,state,lat,lng, new DataListener<BResponse<RefreshUserFCStateBean>>() {
            @Override
            public void onResponse(BResponse<RefreshUserFCStateBean> response) {

                if(null!=response){

                    if(response.isState()){
                        mView.activateFcSucc(response.Data);
                    }  else {
                        // Every failure of this call goes to the general onError, unlike
                        // getFCList, which reports failures through its own callback.
                        mView.onError(response.Message);
                    }
                }  else {
                    mView.onError(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                mView.onError(RxHelper.getInstance().getErrorInfo(e));
            }
        });
    }

    @Override
    public void getFCList(String userId, String limit, String lastId, String offset) {

        model.getFCList(userId, limit, lastId, offset, new DataListener<BResponse<ArrayList<ResponseFclistBean>>>() {
            @Override
            public void onResponse(BResponse<ArrayList<ResponseFclistBean>> response) {

                if(null!=response){

                    if(response.isState()){

                        mView.getFCListSucc(response.Data);

                    }  else {

                        mView.getFCListFailed(response.Message);
                    }

                }  else {

                    // A null response reports failure with a null message, so getFCListFailed must
                    // accept null.
                    mView.getFCListFailed(null);
                }
            }

            @Override
            public void onError(Throwable e) {

                mView.getFCListFailed(RxHelper.getInstance().getErrorInfo(e));
            }
        });
    }

    @Override
    public void doReplyFc(RequestReplyFcBean beam) {

        model.doReplyFc(beam, new DataListener<BResponse<FcReplyBean>>() {
            @Override
            public void onResponse(BResponse<FcReplyBean> response) {

                if(null!=response){

                    if(response.isState()){

                        mView.doReplyFcSucc(response.Data);

                    }  else {

                        mView.doReplyFcFailed(response.Message);
                    }
                }  else {

                    mView.doReplyFcFailed(null);
                }

            }

            @Override
            public void onError(Throwable e) {
                // Thrown errors go to the general onError, while state-false and null replies go
                // to doReplyFcFailed, so a view that handles only doReplyFcFailed never sees
                // network errors.
                mView.onError(RxHelper.getInstance().getErrorInfo(e));
            }
        });
    }

    @Override
    public void doDeleteComment(String userId, String replyId, String forumId, int parentPos, int pos) {

        // parentPos and pos are not sent to the model; the listener captures them so
        // doDeleteCommentSucc can tell the view which entry the delete applied to, e.g. parentPos
        // 0 and pos 2.
        model.doDeleteComment(userId, replyId, forumId, new DataListener<BResponseNoData>() {
            @Override
            public void onResponse(BResponseNoData response) {

                if(null!=response){

                    if(response.isState()){
                        mView.doDeleteCommentSucc(parentPos,pos);
                    }  else {

                        mView.onError(response.Message);

                    }
                }  else {

                    mView.onError(null);
                }
            }

            @Override
            public void onError(Throwable e) {

                mView.onError(RxHelper.getInstance().getErrorInfo(e));

            }
        });

    }

    @Override
    public void getNewMsgList(String userid) {

        model.getNewMsgList(userid, new DataListener<BResponse<FcUnreadMsgBean>>() {
            @Override
            public void onResponse(BResponse<FcUnreadMsgBean> response) {

                if(null!=response){

                    if(response.isState()){

                       // Data is passed on without a null check, so a successful reply with no
                       // body reaches the view as null.
                       mView.getNewMsgListSucc(response.Data);

                    }  else {
                        mView.onError(response.Message);
                    }
                }  else {
                    mView.onError(null);
                }

            }

            @Override
            public void onError(Throwable e) {
                mView.onError(RxHelper.getInstance().getErrorInfo(e));
            }
        });
    }

    @Override
    public void unSubscribeTask() {

        // The model alone holds request state here, so cleanup is delegated to it entirely.
        model.unSubscribeTask();
    }
}
