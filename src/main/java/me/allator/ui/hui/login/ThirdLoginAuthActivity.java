/*
 * Shows a consent screen asking the signed-in account to let the app named by the "app_name"
 * intent extra log in with it, then reports the choice to a service inside this app's own package.
 * If no account is activated, it hands off to LaunchActivity with the app name stored in
 * ApplicationLoader and finishes. Otherwise, agreeing or going back sets mAuthResult and then
 * binds the service. onServiceConnected passes that result over IInfoExchange and, on agreement, a
 * JSON user profile, then unbinds and calls closeActivity. mAuthResult must be set before
 * bindRemoteService, because the connection callback reads it only later.
 */
package me.allator.ui.hui.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.File;

import me.allator.javaBean.ThirdLoginBean;
import me.allator.messenger.AccountInstance;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.messenger.beta.IInfoExchange;
import me.allator.messenger.utils.SelectorUtils;
import me.allator.messenger.utils.ShapeUtils;
import me.allator.tgnet.TLRPC;
import me.allator.ui.LaunchActivity;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.hui.friendscircle.okhttphelper.EncodeUtils;

public class ThirdLoginAuthActivity extends AppCompatActivity {


    @BindView(R.id.biv_avatar)
    BackupImageView bivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_auth_info)
    TextView tvAuthInfo;
    @BindView(R.id.tv_agree_login)
    TextView tvAgreeLogin;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * App name from the launching intent's "app_name" extra, shown in the request text; it is null
     * if the extra is absent.
     */
    private String mstrAppName;
    /**
     * Result handed to the service: -1 for decline or back, 777000 when the user agrees. It is
     * read only when onServiceConnected runs, so it must be set before binding.
     */
    private int mAuthResult = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activated client no account can authorize, so the request is parked in
        // ApplicationLoader for the launch flow. The return stops the view setup below from
        // touching fields that were never bound.
        if (!UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated()) {
            ApplicationLoader.blnShowAuth=true;
            ApplicationLoader.thirdAppName=getIntent().getStringExtra("app_name");
            Intent intent = new Intent(ThirdLoginAuthActivity.this, LaunchActivity.class);
            intent.putExtra("fromIntro", true);
            startActivity(intent);
            finish();
            return;
        }
        // Theme and window features are applied before setContentView, since requestWindowFeature
        // must come before content is added.
        setTheme(R.style.Theme_TMessages);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_third_login_auth);
        // Fields marked with BindView stay null until this call, so all view setup has to follow
        // it.
        ButterKnife.bind(this);
        tvTitle.setText(LocaleController.getString("third_login_auth_title",R.string.third_login_auth_title));
        mstrAppName = getIntent().getStringExtra("app_name");
        tvAgreeLogin.setText(LocaleController.getString("third_login_auth_agree",R.string.third_login_auth_agree));
        // Gives the agree button a selector background made of two blue shapes rounded by 32dp,
        // one for each state.
        SelectorUtils.addSelectorFromDrawable(this, ShapeUtils.create(Color.parseColor("#41B6FF"), AndroidUtilities.dp(32)), ShapeUtils.create(Color.parseColor("#268CFF"), AndroidUtilities.dp(32)), tvAgreeLogin);
        tvAuthInfo.setText(LocaleController.formatString("third_app_require_tip",R.string.third_app_require_tip,mstrAppName));
        ivBack.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultIcon"), PorterDuff.Mode.MULTIPLY));
        TLRPC.User userDB = AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser();
        bivAvatar.setRoundRadius(AndroidUtilities.dp(50));
        // Name and avatar are filled only when a current user is cached; otherwise the name view
        // keeps its layout text. First and last names are joined with a space, so "Ann" and "Lee"
        // give "Ann Lee", while a null last name gives just "Ann".
        if (userDB !=null) {
            tvName.setText(userDB.first_name + (userDB.last_name != null ? " " + userDB.last_name : ""));
            AvatarDrawable avatarDrawable = new AvatarDrawable();
            avatarDrawable.setInfo(userDB);
            bivAvatar.setImage(ImageLocation.getForUser(userDB, false), "50_50", avatarDrawable, userDB);
        }
        llBack.setBackground(ShapeUtils.create(Color.WHITE, AndroidUtilities.dp(50)));
    }


    /**
     * Binds by implicit action but pinned to this app's own package. The reply arrives in
     * mServerServiceConnection, and BIND_AUTO_CREATE starts the service if needed.
     */
    public void bindRemoteService(){
        Intent intent = new Intent();
        intent.setAction("me.allator.server.service.bind");
        intent.setPackage(ApplicationLoader.applicationContext.getPackageName());
        bindService(intent, mServerServiceConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onBackPressed() {
        mAuthResult = -1;
        bindRemoteService();
    }

    /**
     * Sends mAuthResult and, for an agreement, the profile JSON. Every path ends by unbinding and
     * closing, including a null interface or a thrown exception.
     */
    ServiceConnection mServerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            IInfoExchange mInfoExchange = IInfoExchange.Stub.asInterface(iBinder);
            if(mInfoExchange!=null){
                try {
                    mInfoExchange.setAuthResult(mAuthResult);
                    // Any result other than the agreement value stops here; the finally block
                    // still unbinds and closes.
                    if (mAuthResult != 777000) {
                        return;
                    }
                    Gson gson = new Gson();
                    ThirdLoginBean.UserinfoBean userinfoBean = new ThirdLoginBean.UserinfoBean();
                    TLRPC.User currentUser = AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser();
                    userinfoBean.setNickname(currentUser.first_name + (currentUser.last_name != null ? " " + currentUser.last_name : ""));
                    userinfoBean.setUsername(AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().username);
                    // A null username becomes an empty string, so the field still appears in the
                    // JSON; Gson leaves out null fields by default.
                    if (userinfoBean.getUsername()==null){
                        userinfoBean.setUsername("");
                    }
                    // The avatar has three cases: an empty string when the photo is the empty
                    // type, Base64 of the cached user_avatar.jpg when that file exists, and
                    // otherwise the literal text "get avatar error".
                    if(AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().photo instanceof TLRPC.TL_userProfilePhotoEmpty){
                        userinfoBean.setAvatar("");
                    }else if(new File(AndroidUtilities.getCacheDir().getPath()+File.separator+"user_avatar.jpg").exists()){
                        userinfoBean.setAvatar(EncodeUtils.imageToBase64(AndroidUtilities.getCacheDir().getPath()+File.separator+"user_avatar.jpg"));
                    }else{
                        userinfoBean.setAvatar("get avatar error");
                    }
                    mInfoExchange.setPerson(gson.toJson(userinfoBean));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Also runs after the early return above, so both the decline and agreement
                    // paths unbind and close.
                    unbindService(this);
                    closeActivity();
                }
                return;
            }

            // Reached when asInterface yields null; the screen still unbinds and closes instead of
            // staying open.
            unbindService(this);
            closeActivity();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private void closeActivity(){
        // The broadcast carries no extras; it only signals that authorization ended, since the
        // result itself goes through the service.
        Intent intent = new Intent("allator_user_authorize_result");
        sendBroadcast(intent);
        // Moving the task back returns the user to the calling app instead of to this app's other
        // screens.
        moveTaskToBack(true);
        finish();
    }

    /**
     * Both the agree button and the rl_back area set the result before binding, because the
     * connection callback reads mAuthResult.
     */
    @OnClick({R.id.tv_agree_login, R.id.rl_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_agree_login:
                mAuthResult = 777000;
                bindRemoteService();
                break;
            case R.id.rl_back:
                mAuthResult = -1;
                bindRemoteService();
                break;
        }
    }
}
