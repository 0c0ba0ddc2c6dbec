/*
 * Hosts every screen inside one ActionBarLayout and relays activity events to it. onCreate builds
 * the layout and subscribes to pushRemoteOpenChat on the global NotificationCenter. onDestroy
 * unsubscribes and recomputes ApplicationLoader.mbytMessageReged from whether any observers
 * remain. A pushRemoteOpenChat notification opens a ChatActivity on top of the stack. Back
 * presses, activity results and permission results go to the top screen, and resume and pause are
 * forwarded so the layout knows whether to resume the screens it shows.
 */
package me.allator.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.UserConfig;
import me.allator.ui.actionbar.ActionBarLayout;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hui.login.ThirdLoginAuthActivity;

/** The app's one activity: it holds the stack of screens and hands them the keys and results. */
public class LaunchActivity extends AppCompatActivity implements NotificationCenter.NotificationCenterDelegate {

    private ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only when empty, so an application context stored earlier is not replaced.
        if (ApplicationLoader.applicationContext == null) {
            ApplicationLoader.applicationContext = getApplicationContext();
        }
        AndroidUtilities.checkDisplaySize(this, getResources().getConfiguration());
        // Created before setContentView and before the observer is added, because the notification
        // handler and every forwarding method below use it.
        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.pushRemoteOpenChat);
        ApplicationLoader.mbytMessageReged = 1;
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.pushRemoteOpenChat);
        // Another observer of the same event may still be registered, so the flag is derived from
        // hasObservers rather than simply cleared.
        ApplicationLoader.mbytMessageReged = (byte) (NotificationCenter.getGlobalInstance().hasObservers(NotificationCenter.pushRemoteOpenChat) ? 1 : 0);
        super.onDestroy();
    }

    /** pushRemoteOpenChat (UpushChannelActivity): args[0] is the user id, or the negated group id. */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Only a decimal id with an optional leading minus, such as "7" or "-15", is acted on;
        // other payloads are ignored.
        if (id == NotificationCenter.pushRemoteOpenChat && String.valueOf(args[0]).matches("-?\\d+")) {
            int dialogId = Integer.parseInt((String) args[0]);
            Bundle bundle = new Bundle();
            // "-15" becomes chat_id 15, and "7" becomes user_id 7.
            bundle.putInt(dialogId < 0 ? "chat_id" : "user_id", Math.abs(dialogId));
            presentFragment(new ChatActivity(bundle));
        }
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    public boolean presentFragment(BaseFragment fragment) {
        return actionBarLayout.presentFragment(fragment, false, false);
    }

    @Override
    public void onBackPressed() {
        // The layout returns false only when its stack is empty; then the default back behaviour
        // runs.
        if (!actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the top screen receives the result; screens lower in the stack never see it.
        BaseFragment fragment = actionBarLayout.getLastFragment();
        if (fragment != null) {
            fragment.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragment fragment = actionBarLayout.getLastFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super so the top screen resumes, and so the layout resumes the screens
        // it presents from now on.
        actionBarLayout.onResume();
        // an outside app asked for consent before sign-in (ThirdLoginAuthActivity): ask again once signed in
        if (ApplicationLoader.blnShowAuth && UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated()) {
            // Cleared before the activity starts, so one pending request prompts once rather than
            // on every resume.
            ApplicationLoader.blnShowAuth = false;
            startActivity(new Intent(this, ThirdLoginAuthActivity.class).putExtra("app_name", ApplicationLoader.thirdAppName));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }
}
