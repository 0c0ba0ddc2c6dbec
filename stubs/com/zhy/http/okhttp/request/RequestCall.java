// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no package registry serves.
// Written from its callers in this tree; it runs on okhttp3.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** A built request, run either blocking (execute()) or in the background with a Callback. */
public class RequestCall {
    private static final int ID = 0;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request on this thread. The caller closes the Response. */
    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * Runs the request in the background. onBefore, onResponse or onError, and onAfter are called
     * on the main thread; parseNetworkResponse runs on the background thread. A response with a
     * non-2xx code is an error.
     */
    public <T> void execute(final Callback<T> callback) {
        final Callback<T> cb = callback != null ? callback : Callback.emptyCallback();
        final Handler main = new Handler(Looper.getMainLooper());
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        main.post(() -> cb.onBefore(request, ID));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(main, cb, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        fail(main, cb, c, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        fail(main, cb, c, new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    final T result = cb.parseNetworkResponse(response, ID);
                    main.post(() -> {
                        cb.onResponse(result, ID);
                        cb.onAfter(ID);
                    });
                } catch (Exception e) {
                    fail(main, cb, c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void fail(Handler main, Callback<T> cb, Call c, Exception e) {
        main.post(() -> {
            cb.onError(c, e, ID);
            cb.onAfter(ID);
        });
    }
}
