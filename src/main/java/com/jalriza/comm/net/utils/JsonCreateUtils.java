/*
 * Collects request fields through a chainable builder and serializes them with Gson into an OkHttp
 * JSON body. Call build(), chain addParam calls, then call getHttpBody().
 */
package com.jalriza.comm.net.utils;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Builds a JSON request body from name/value pairs. */
public class JsonCreateUtils {

    public static MapForJsonObject build() {
        return new MapForJsonObject();
    }

    public static class MapForJsonObject {
        private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        /**
         * A repeated key replaces the earlier value but keeps its first position, because that is
         * how LinkedHashMap behaves.
         */
        public MapForJsonObject addParam(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public RequestBody getHttpBody() {
            return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(map));
        }
    }
}
