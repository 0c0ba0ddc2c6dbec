package me.allator.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import me.allator.messenger.NotificationCenter;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.ConnectionsManager;
import me.allator.ui.LaunchActivity;
import me.allator.ui.actionbar.BaseFragment;

/**
 * A page (androidx Fragment) inside a screen of LaunchActivity's stack, e.g. a ViewPager tab. Its
 * requests are bound to its own classGuid and cancelled when it is destroyed; screens and dialogs
 * it opens go through the screen on top of the stack. lazyLoadData runs once, when the page is
 * first resumed while visible to the user.
 */
public class BaseFmts extends Fragment {

    protected Context context;
    protected int classGuid = BaseFragment.generateClassGuid();
    protected int currentAccount = UserConfig.selectedAccount;
    protected View fragmentView;
    private boolean dataLoaded;
    private Dialog visibleDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /** Loads the page's data; called once, the first time the page is shown. */
    protected void lazyLoadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLazyLoad();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    @SuppressWarnings("deprecation")
    private void checkLazyLoad() {
        if (!dataLoaded && isResumed() && getUserVisibleHint()) {
            dataLoaded = true;
            lazyLoadData();
        }
    }

    @Override
    public void onDestroy() {
        dismissCurrentDialog();
        getConnectionsManager().cancelRequestsForGuid(classGuid);
        super.onDestroy();
    }

    public int getClassGuid() {
        return classGuid;
    }

    public FragmentActivity getParentActivity() {
        return getActivity();
    }

    /** The screen on top of LaunchActivity's stack (the one showing this page). */
    public BaseFragment getCurrentFragment() {
        FragmentActivity activity = getActivity();
        return activity instanceof LaunchActivity ? ((LaunchActivity) activity).getActionBarLayout().getLastFragment() : null;
    }

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        BaseFragment current = getCurrentFragment();
        return current != null && current.presentFragment(fragment, removeLast);
    }

    public Dialog showDialog(Dialog dialog) {
        BaseFragment current = getCurrentFragment();
        visibleDialog = current != null ? current.showDialog(dialog) : null;
        return visibleDialog;
    }

    public void dismissCurrentDialog() {
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = null;
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }
}
