/*
 * Callbacks for a file download and a file upload, each with a success and an error method, and
 * presenters that only expose unSubscribeTask.
 */
package com.jalriza.comm.net.mvp.contract;

import com.jalriza.comm.net.bean.SingleValueBean;

import java.io.File;

public interface CommonFileContract {

    interface IDownloadFileView {
        void onDownloadFileSucc(File file);

        void onDownloadFileError(String msg);
    }

    interface IUploadFileView {
        /**
         * bean.Value is the stored path of the uploaded file, relative to the file base URL.
         */
        void onUploadFileSucc(SingleValueBean bean, String msg);

        void onUploadFileError(String msg);
    }

    interface IDownloadFilePresenter {
        void unSubscribeTask();
    }

    interface IUploadFilePresenter {
        void unSubscribeTask();
    }
}
