/*
 * Sends a file through CommonFileModel.uploadFile and reports to the upload view either the
 * server's SingleValueBean with its message or an error text. Cancellation is delegated to the
 * model.
 */
package com.jalriza.comm.net.mvp.presenter;

import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.SingleValueBean;
import com.jalriza.comm.net.mvp.contract.CommonFileContract;
import com.jalriza.comm.net.mvp.model.CommonFileModel;
import com.jalriza.comm.net.utils.RxHelper;

import java.io.File;

public class CommonUploadFilePresenter implements CommonFileContract.IUploadFilePresenter {

    CommonFileContract.IUploadFileView mView;
    private CommonFileModel model = null;

    public CommonUploadFilePresenter(CommonFileContract.IUploadFileView mView) {
        this.mView = mView;
        if(null == model){
            model = new CommonFileModel();
        }
    }

    @Override
    public void unSubscribeTask() {
        // Unlike the download presenter, this presenter keeps no subscriptions of its own, so only
        // the model's work is cancelled.
        model.unSubscribeTask();
    }

    /**
     * url, partName, fileName and file are handed to the model unchanged. A false state shows the
     * server Message, a null reply gives onUploadFileError(null), and a throwable gives RxHelper's
     * text.
     */
    public void uploadFile(String url, String partName, String fileName, File file) {
        model.uploadFile(url,partName, fileName, file,new DataListener<BResponse<SingleValueBean>>(){
            @Override
            public void onResponse(BResponse<SingleValueBean> data) {
                if (data != null){
                    if (data.isState()){
                        mView.onUploadFileSucc(data.Data,data.Message);
                    }else {
                        mView.onUploadFileError(data.Message);
                    }
                }else {
                    mView.onUploadFileError(null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.onUploadFileError(RxHelper.getInstance().getErrorInfo(throwable));
            }
        });
    }
}
