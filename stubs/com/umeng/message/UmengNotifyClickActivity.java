// Stand-in for the Umeng push SDK's notification-click activity (com.umeng.message), which no
// package registry serves. Written from its callers in this tree.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity a clicked push notification opens. When the intent that starts (or reaches) it
 * carries a push message (a "body" extra), that intent is handed to onMessage, which subclasses
 * override.
 */
public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        deliver(intent);
    }

    /** Called with the intent of a clicked push message. */
    public void onMessage(Intent intent) {
    }

    private void deliver(Intent intent) {
        if (intent != null && intent.hasExtra("body")) {
            onMessage(intent);
        }
    }
}
