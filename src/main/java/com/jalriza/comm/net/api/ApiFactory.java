/*
 * Builds and caches the three Retrofit service proxies, which share one OkHttp client and one
 * Retrofit instance. Each getter first calls check(). check() compares HttpUtils.BASE_URL with the
 * URL the proxies were last built for, and rebuilds all three when the two differ. A caller that
 * keeps a service across a base URL change therefore keeps using the old host, so callers should
 * fetch the service again for each request.
 */
package com.jalriza.comm.net.api;

import android.text.TextUtils;

import com.jalriza.comm.net.base.MyGsonConverterFactory;
import com.jalriza.comm.net.utils.HttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The Retrofit services on HttpUtils.BASE_URL (built again when that setting changes). Every
 * request carries the User-Agent, authorization and user-id headers; a request for the outside ip
 * lookup goes to HttpUtils.IP_LOOKUP_URL when that is set.
 */
public class ApiFactory {
    private static final ApiFactory instance = new ApiFactory();
    /**
     * The URL the current proxies were built for. It is null until the first check(), so the first
     * getter call always builds.
     */
    private String baseUrl;
    private ApiMomentForum apiMomentForum;
    private ApiMomentSetting apiMomentSetting;
    private ApiMomentFile apiMomentFile;

    public static ApiFactory getInstance() {
        return instance;
    }

    private synchronized void check() {
        if (HttpUtils.BASE_URL.equals(baseUrl)) {
            return;
        }
        // The URL is recorded before anything is built, and everything here runs under the
        // instance lock the getters also hold. A concurrent getter therefore waits for the whole
        // new set.
        baseUrl = HttpUtils.BASE_URL;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The headers are read from HttpUtils on every request rather than when the
                    // client is built. A new user agent or authorization therefore applies without
                    // a rebuild, and header() replaces any value the request already carried.
                    Request.Builder builder = request.newBuilder()
                            .header("User-Agent", HttpUtils.getInstance().getUserAgent())
                            .header("authorization", HttpUtils.getInstance().getAuthorization())
                            .header("user-id", HttpUtils.getInstance().getAuthorization());
                    // Only a request whose host equals IP_LOOKUP_HOST is redirected, and it goes
                    // to the whole IP_LOOKUP_URL, with that URL's path and query replacing its
                    // own. An empty IP_LOOKUP_URL leaves every request untouched.
                    if (!TextUtils.isEmpty(HttpUtils.IP_LOOKUP_URL) && HttpUtils.IP_LOOKUP_HOST.equals(request.url().host())) {
                        builder.url(HttpUrl.get(HttpUtils.IP_LOOKUP_URL));
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        apiMomentForum = retrofit.create(ApiMomentForum.class);
        apiMomentSetting = retrofit.create(ApiMomentSetting.class);
        apiMomentFile = retrofit.create(ApiMomentFile.class);
    }

    public synchronized ApiMomentForum getApiMomentForum() {
        check();
        return apiMomentForum;
    }

    public synchronized ApiMomentSetting getApiMomentSetting() {
        check();
        return apiMomentSetting;
    }

    public synchronized ApiMomentFile getApiMomentFile() {
        check();
        return apiMomentFile;
    }
}
