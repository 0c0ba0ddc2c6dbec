/*
 * Builds the multipart part for uploads and passes both file calls through BaseModel.send.
 */
package com.jalriza.comm.net.mvp.model;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.SingleValueBean;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/** Uploads a file as one multipart part, and fetches a file's bytes. */
public class CommonFileModel extends BaseModel {

    public void uploadFile(String url, String partName, String fileName, File file, DataListener<BResponse<SingleValueBean>> listener) {
        // The file goes out as application/octet-stream under partName, and fileName is the name
        // the server sees, which may differ from the file's own name. The file's bytes are read
        // when the request is written, not here.
        MultipartBody.Part part = MultipartBody.Part.createFormData(partName, fileName,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        send(ApiFactory.getInstance().getApiMomentFile().uploadFile(url, part), listener);
    }

    public void downloadFile(String url, DataListener<ResponseBody> listener) {
        // The listener receives an unread ResponseBody and must read and close it itself.
        send(ApiFactory.getInstance().getApiMomentFile().downloadFile(url), listener);
    }
}
