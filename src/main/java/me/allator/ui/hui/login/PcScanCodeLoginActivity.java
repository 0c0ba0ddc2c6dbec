/*
 * Screen for authorizing or refusing a login token for the current account. The constructor sends
 * a scan request with the token and expiry at once, before any view exists; createView then shows
 * the account's name and avatar with agree and cancel buttons. Both buttons reach sendDataToServer
 * through onViewClicked, which sends an authorize request with the stored token while a progress
 * dialog is shown. It closes the screen on success and shows an error toast otherwise. The token
 * is set once in the constructor and used by both requests.
 */
package me.allator.ui.hui.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.util.Log;

import me.allator.messenger.AccountInstance;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLog;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.messenger.utils.SelectorUtils;
import me.allator.messenger.utils.ShapeUtils;
import me.allator.messenger.utils.status.StatusBarUtils;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.actionbar.XAlertDialog;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.toast.ToastUtils;

public class PcScanCodeLoginActivity extends BaseFragment {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.biv_avatar)
    BackupImageView bivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_agree_login)
    TextView tvAgreeLogin;
    @BindView(R.id.tv_auth_info)
    TextView tvAuthInfo;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_cancel_login)
    TextView tvCancelLogin;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;

    /**
     * Trimmed copies of the constructor arguments; the token is reused by every authorize request.
     */
    private String mstrUntilDate;
    private String mstrToken;

    @Override
    public View createView(Context context) {
        // The inflated layout has its own title bar, pushed below the status bar a few lines down,
        // so the action bar is kept out of the container.
        actionBar.setAddToContainer(false);
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_third_login_auth, null, false);
        // The bound view fields used below are assigned by this binding step, so it has to run
        // before them.
        useButterKnife();
        tvTitle.setText("PC端登录授权");
        tvCancelLogin.setText("取消登录");
        // The cast assumes the title bar's parent is a LinearLayout; a top margin equal to the
        // status bar height keeps the bar below it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTitleBar.getLayoutParams();
        params.topMargin = StatusBarUtils.getStatusBarHeight(context);
        rlTitleBar.setLayoutParams(params);
        tvCancelLogin.setTextColor(Color.parseColor("#222222"));
        tvCancelLogin.setVisibility(View.VISIBLE);
        tvAgreeLogin.setText(LocaleController.getString("third_login_auth_agree", R.string.third_login_auth_agree));
        // Two rounded blue backgrounds with a 32dp radius are combined into a state selector for
        // the agree button.
        SelectorUtils.addSelectorFromDrawable(context, ShapeUtils.create(Color.parseColor("#41B6FF"), AndroidUtilities.dp(32)), ShapeUtils.create(Color.parseColor("#268CFF"), AndroidUtilities.dp(32)), tvAgreeLogin);
        ivBack.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultIcon"), PorterDuff.Mode.MULTIPLY));
        TLRPC.User currentUser = AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser();
        bivAvatar.setRoundRadius(AndroidUtilities.dp(50));
        // With no current user, the name and avatar stay as inflated.
        if (currentUser != null) {
            // A space and the last name are added only when last_name is non-null.
            tvName.setText(currentUser.first_name + (currentUser.last_name != null ? " " + currentUser.last_name : ""));
            AvatarDrawable mAvatarDrawable = new AvatarDrawable();
            mAvatarDrawable.setInfo(currentUser);
            bivAvatar.setImage(ImageLocation.getForUser(currentUser, false), "50_50", mAvatarDrawable, currentUser);
        }
        llBack.setBackground(ShapeUtils.create(Color.WHITE, AndroidUtilities.dp(50)));
        return fragmentView;
    }

    /**
     * Throws on a null token or untilDate, and NumberFormatException if the trimmed untilDate is
     * not a decimal integer. The scan request is sent as soon as the object is built, and its
     * response is ignored.
     */
    public PcScanCodeLoginActivity(String token, String untilDate) {
        this.mstrToken = token.trim();
        this.mstrUntilDate = untilDate.trim();
        TLRPC.TL_auth_scannToken req = new TLRPC.TL_auth_scannToken();
        TLRPC.TL_auth_authToken authToken = new TLRPC.TL_auth_authToken();
        authToken.token = mstrToken;
        authToken.until_date = Integer.valueOf(mstrUntilDate);
        req.token = authToken;
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
        Log.d("PcScanCode", "untildate =" + mstrUntilDate);
    }

    /**
     * Dispatches the three bound click targets: back closes the screen, while agree and cancel
     * both send the authorize request and differ only in the flag.
     */
    @OnClick({R.id.rl_back, R.id.tv_agree_login, R.id.tv_cancel_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finishFragment();
                break;
            case R.id.tv_agree_login:
                sendDataToServer(true);
                break;
            case R.id.tv_cancel_login:
                sendDataToServer(false);
                break;
            default:
                break;
        }
    }


    private void sendDataToServer(boolean state) {
        // The dialog is created before the request so that both the response callback and the
        // cancel listener can refer to it.
        final XAlertDialog dialog = new XAlertDialog(getParentActivity(), 4);
        TLRPC.TL_auth_authorize authorize = new TLRPC.TL_auth_authorize();
        authorize.token = mstrToken;
        // The flag is stored in the cancle field as passed: true from the agree button, false from
        // cancel.
        authorize.cancle = state;
        // Result handling is posted to the UI thread; only a response without error closes the
        // screen, and an error leaves it open for another try.
        int reqId = getConnectionsManager().sendRequest(authorize, (response, error) -> AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (error != null) {
                    ToastUtils.show("授权出错！");
                } else {
                    ToastUtils.show("授权登录成功！");
                    finishFragment();
                }
            }
        }));

        // Cancelling the dialog also cancels the pending request by its id.
        dialog.setOnCancelListener(dialogInterface -> getConnectionsManager().cancelRequest(reqId, true));
        // Any exception from show() is only logged; the request already sent continues.
        try {
            dialog.show();
        } catch (Exception e) {
            FileLog.e(e);
        }
    }
}
