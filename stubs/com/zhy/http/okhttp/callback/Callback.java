// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no package registry serves.
// Written from its callers in this tree; it runs on okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives the outcome of RequestCall.execute(Callback). parseNetworkResponse runs on a background
 * thread; every other method runs on the main thread.
 */
public abstract class Callback<T> {
    /** Before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** After onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Download progress: progress from 0 to 1 of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns a successful response into the result; the response is closed afterwards. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** A callback that ignores everything, for execute(null). */
    public static <T> Callback<T> emptyCallback() {
        return new Callback<T>() {
            @Override
            public T parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(T response, int id) {
            }
        };
    }
}
