/*
 * Retrofit calls for files. Both take a full URL, so they reach hosts other than the base URL,
 * such as those getUploadAddr answers.
 */
package com.jalriza.comm.net.api;

import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.SingleValueBean;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiMomentFile {

    /** Answers Value = the file's path, read back at HttpUtils.getBaseFileUrl() + path. */
    @Multipart
    @POST
    Observable<BResponse<SingleValueBean>> uploadFile(@Url String url, @Part MultipartBody.Part file);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
