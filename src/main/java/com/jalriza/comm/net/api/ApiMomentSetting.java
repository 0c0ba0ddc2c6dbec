package com.jalriza.comm.net.api;

import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.IPResponse;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiMomentSetting {

    /** A full URL (HttpUtils.IP_LOOKUP_URL replaces the outside one when set). */
    @GET
    Observable<IPResponse> getIpLocation(@Url String url);

    /** Type 0 in the country, 1 abroad: upload hosts; a file goes to host + "/momentupload/uploadfile". */
    @GET("momentsetting/upload/get")
    Observable<BResponse<ArrayList<String>>> getUploadAddr(@Query("Type") int type);
}
