/*
 * Receives the payment SDK's callback intent. onCreate and onNewIntent hand the intent to the SDK,
 * which calls onResp, and onResp relays pay results through the selected account's
 * NotificationCenter before closing.
 */
package me.allator.messenger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.allator.messenger.NotificationCenter;
import me.allator.messenger.UserConfig;

/**
 * The opensdk's pay answer lands here (packageName.wxapi.WXPayEntryActivity): it posts
 * weChatPaySuccess with the answer's errCode (0 paid, negative failed or cancelled) to the
 * recharge screens, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The app's id with the payment app. */
    private static final String APP_ID = "wx0000000000000000";

    private IWXAPI api;

    public static String getAppId() {
        return APP_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getAppId(), false);
        // If the SDK does not handle the intent, the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest callback when the running activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay answers are relayed; other response types just close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Goes to the account selected when the answer arrives, with errCode as the only
            // argument, delivered on the main thread.
            NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.weChatPaySuccess, resp.errCode);
        }
        finish();
    }
}
