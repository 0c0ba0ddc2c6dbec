// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no package registry serves.
// Written from its callers in this tree; it runs on okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Builds a POST whose body is one string, sent as text/plain unless mediaType says otherwise. */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content = "";
    private MediaType mediaType = TEXT_PLAIN;

    public PostStringBuilder content(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType == null ? TEXT_PLAIN : mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(baseRequest(url).post(RequestBody.create(mediaType, content)).build());
    }
}
