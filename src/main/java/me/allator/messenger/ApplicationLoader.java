package me.allator.messenger;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;

/** The app's Application: the context the screens read, and the flags the push and login screens share. */
public class ApplicationLoader extends Application {

    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;

    /** 1 once LaunchActivity listens for pushRemoteOpenChat (UpushChannelActivity waits for it). */
    public static volatile byte mbytMessageReged;
    /** Set by ThirdLoginAuthActivity when an outside app asks for consent before sign-in. */
    public static volatile boolean blnShowAuth;
    public static volatile String thirdAppName;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(Looper.getMainLooper());
        AndroidUtilities.checkDisplaySize(applicationContext, null);
        DatabaseInstance.getInstance(applicationContext);
    }
}
