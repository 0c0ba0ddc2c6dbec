/*
 * Base class for string-response callbacks. It holds a Context for subclasses, leaves the success
 * handling to them, and sends any request failure with its exception to FileLog.
 */
package me.allator.ui.hui.friendscircle.okhttphelper;

import android.content.Context;

import com.zhy.http.okhttp.callback.StringCallback;

import me.allator.messenger.FileLog;

import okhttp3.Call;

/** String callback of the friends-circle requests; failures are logged. */
public abstract class OkHttpStringCallBack extends StringCallback {
    protected final Context mContext;

    public OkHttpStringCallBack(Context context) {
        mContext = context;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        FileLog.e(e);
    }
}
