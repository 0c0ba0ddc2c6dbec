/*
 * Fetches a list filtered by friendId and an attention check between two user ids, reporting both
 * to an IOthersFCView through one OthersFCModel. getFCList routes every kind of failure to
 * getFCListFailed. getIsAttention hands Data to getIsAttentionSucc on success, and sends a false
 * state's Message, a null response's null, or RxHelper's error text to onError. unSubscribeTask
 * delegates cleanup to the model.
 */
package com.jalriza.comm.net.mvp.presenter;

import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.FcFocusBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.mvp.contract.CommonFCContract;
import com.jalriza.comm.net.mvp.model.OthersFCModel;
import com.jalriza.comm.net.utils.RxHelper;

import java.util.ArrayList;

public class OthersFCPresenter  implements CommonFCContract.IOthersFCPresenter {

    private OthersFCModel model=null;
    /**
     * Every callback uses this view without a null check.
     */
    private CommonFCContract.IOthersFCView mView;

    public OthersFCPresenter(CommonFCContract.IOthersFCView view) {

        this.mView = view;
        // The field initializer leaves model null, so this always creates a fresh OthersFCModel
        // for each presenter.
        if (null==model){
            model=new OthersFCModel();
        }
    }

    /**
     * Like the home list but also passes friendId; state false, a null response and thrown
     * errors all go to getFCListFailed, with a null message for the null response.
     */
    public void getFCList(String userId, String limit, String lastId, String offset,String friendId) {

        model.getFCList(userId, limit, lastId, offset, friendId,new DataListener<BResponse<ArrayList<ResponseFclistBean>>>() {
            @Override
            public void onResponse(BResponse<ArrayList<ResponseFclistBean>> response) {

                if(null!=response){

                    if(response.isState()){

                        mView.getFCListSucc(response.Data);

                    }  else {

                        mView.getFCListFailed(response.Message);
                    }

                }  else {

                    mView.getFCListFailed(null);
                }
            }

            @Override
            public void onError(Throwable e) {

                mView.getFCListFailed(RxHelper.getInstance().getErrorInfo(e));
            }
        });
    }

    public void getIsAttention(String userId, String otherId) {

        model.getIsAttention(userId, otherId, new DataListener<BResponse<FcFocusBean>>() {
            @Override
            public void onResponse(BResponse<FcFocusBean> response) {
               if(null!=response){

                   if(response.isState()){

                       mView.getIsAttentionSucc(response.Data);

                   }  else {
                       mView.onError(response.Message);
                   }
               }  else {
                   // A null response sends onError(null), so the view must handle a null message.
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

        // As in the home presenter, the model alone holds request state, so cleanup is passed
        // straight to it.
        model.unSubscribeTask();

    }
}
