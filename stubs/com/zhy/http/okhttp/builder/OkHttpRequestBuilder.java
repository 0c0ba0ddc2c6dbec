// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no package registry serves.
// Written from its callers in this tree; it runs on okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/** What all request builders share: URL, tag, headers. Each setter returns the builder itself. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    /** The tag OkHttpUtils.cancelTag matches. */
    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** Replaces all headers set so far. */
    public T headers(Map<String, String> headers) {
        this.headers = headers == null ? new LinkedHashMap<>() : new LinkedHashMap<>(headers);
        return self();
    }

    public T addHeader(String name, String value) {
        headers.put(name, value);
        return self();
    }

    public abstract RequestCall build();

    /** A Request.Builder with the URL, tag and headers already set. */
    protected Request.Builder baseRequest(String finalUrl) {
        if (finalUrl == null) {
            throw new IllegalArgumentException("url is null");
        }
        Headers.Builder hb = new Headers.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey() != null && h.getValue() != null) {
                hb.add(h.getKey(), h.getValue());
            }
        }
        Request.Builder rb = new Request.Builder().url(finalUrl).headers(hb.build());
        if (tag != null) {
            rb.tag(tag);
        }
        return rb;
    }
}
