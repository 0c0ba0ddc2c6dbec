// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no package registry serves.
// Written from its callers in this tree; it runs on okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/** Builds a GET; params are appended to the URL as query parameters. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private Map<String, String> params = new LinkedHashMap<>();

    /** Replaces all params set so far. */
    public GetBuilder params(Map<String, String> params) {
        this.params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
        return this;
    }

    public GetBuilder addParams(String name, String value) {
        params.put(name, value);
        return this;
    }

    @Override
    public RequestCall build() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder ub = parsed.newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            ub.addQueryParameter(p.getKey(), p.getValue());
        }
        return new RequestCall(baseRequest(ub.build().toString()).get().build());
    }
}
