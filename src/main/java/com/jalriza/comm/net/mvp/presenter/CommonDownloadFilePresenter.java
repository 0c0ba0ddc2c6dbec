/*
 * Downloads a file through CommonFileModel, writes the response body to disk and reports either
 * the saved File or an error text to the download view. The model performs the network request.
 * For a non-null body, downloadFile starts an Rx chain that runs saveFile on the IO scheduler and
 * delivers the outcome on the Android main thread. Save subscriptions are kept in saveDisposables,
 * so unSubscribeTask can cancel both the model's request and any pending disk write.
 */
package com.jalriza.comm.net.mvp.presenter;

import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.mvp.contract.CommonFileContract;
import com.jalriza.comm.net.mvp.model.CommonFileModel;
import com.jalriza.comm.net.utils.RxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class CommonDownloadFilePresenter implements CommonFileContract.IDownloadFilePresenter {

    CommonFileContract.IDownloadFileView mView;
    private CommonFileModel model = null;
    /**
     * Holds the disposables of save chains still in flight. clear() disposes them but leaves the
     * container usable for later downloads, which dispose() would not.
     */
    private final CompositeDisposable saveDisposables = new CompositeDisposable();

    public CommonDownloadFilePresenter(CommonFileContract.IDownloadFileView mView) {
        this.mView = mView;
        if(null == model){
            model = new CommonFileModel();
        }
    }

    @Override
    public void unSubscribeTask() {
        model.unSubscribeTask();
        saveDisposables.clear();
    }

    /**
     * When the model returns a null body, neither view method is called. Network failures arrive
     * through the listener's onError below.
     */
    public void downloadFile(String url, final String dirPath, final String fileName) {
        model.downloadFile(url, new DataListener<ResponseBody>() {
            @Override
            public void onResponse(ResponseBody result) {
                if (result != null){
                    Observable.create(new ObservableOnSubscribe<File>() {
                        @Override
                        public void subscribe(ObservableEmitter<File> e) throws Exception {
                            // An IOException thrown by saveFile is caught by Observable.create and
                            // routed to onError below, which shows the same save-failure text as a
                            // null file.
                            File file = saveFile(result,dirPath,fileName);
                            e.onNext(file);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the chain here lets unSubscribeTask dispose it, so no
                            // view callback is delivered after the task is cancelled.
                            saveDisposables.add(d);

                        }

                        @Override
                        public void onNext(File file) {
                            if (file != null){
                                mView.onDownloadFileSucc(file);
                            }else {
                                mView.onDownloadFileError("文件保存异常");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.onDownloadFileError("文件保存异常");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                mView.onDownloadFileError(RxHelper.getInstance().getErrorInfo(error));
            }
        });
    }

    /**
     * 保存文件
     * @param body 响应体
     * @param path 路径
     * @param fileName 文件名称
     * @return 保存成功的文件
     * @throws IOException
     */
    public File saveFile(ResponseBody body,String path,String fileName) throws IOException {
        // Copies the body stream into path/fileName and creates missing directories first. An
        // existing file is overwritten, because FileOutputStream opens in truncate mode by
        // default.
        InputStream is = null;
        // Each read copies at most 2048 bytes. A 5000-byte body takes at least three reads: 2048,
        // 2048 and 904 if every read fills what it can.
        byte[] byt = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();

            File dirFile = new File(path);
            if (!dirFile.exists() ){
                dirFile.mkdirs();
            }
            File file = new File(dirFile, fileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(byt)) != -1){
                // Writing only len bytes keeps stale bytes from an earlier, longer chunk out of
                // the final partial write.
                fos.write(byt, 0, len);
            }
            fos.flush();
            return file;

        } finally{
            // Errors while closing are swallowed, so an exception from opening or copying is the
            // one that propagates. A completed copy still returns the file.
            try{
                body.close();
                if (is != null){
                    is.close();
                }
            } catch(IOException ioe){
            }
            if (fos != null){
                try{
                    fos.close();
                } catch(IOException ioe){
                }
            }
        }
    }

}
