/*
 * Android service that hands the same IInfoExchangeImpl binder to every client that binds, so all
 * bound callers share its stored person info and auth result; the lifecycle callbacks only log.
 */
package me.allator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public  class InfoExchangeService extends Service {

    private static final String TAG = "InfoExchange";

    IInfoExchangeImpl mProcessInfo = new IInfoExchangeImpl();

    @Override
    public void onCreate() {
        Log.e("tag","onCreate");


    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("tag","onUnbind");
        // Returning true asks the system to call onRebind when clients bind again later.
        return true;
    }

    @Override
    public void onDestroy() {
        Log.e("tag","onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG,"MyRemoteService thread id = " + Thread.currentThread().getId());
        return mProcessInfo;
    }
}
