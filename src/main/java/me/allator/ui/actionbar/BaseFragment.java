/*
 * Base for screens held by an ActionBarLayout. A subclass builds fragmentView in createView, and
 * the layout attaches the fragment through setParentLayout, which also creates the action bar on
 * the first attach. Navigation, activity calls and dialogs all go through parentLayout, and while
 * it is unset they do nothing or return false or null. Each instance takes a classGuid from a
 * shared counter so onFragmentDestroy can cancel its requests; after that, isFinished blocks
 * further closing and dialogs. Account-scoped controllers are looked up by currentAccount, which
 * is fixed at construction.
 */
package me.allator.ui.actionbar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.allator.messenger.AccountInstance;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocationController;
import me.allator.messenger.MessagesController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.ConnectionsManager;
import me.allator.ui.hui.wallet_public.controller.WalletController;

/** One screen on LaunchActivity's stack: its view, its action bar, its dialog and its requests. */
public class BaseFragment {

    /**
     * The constructor and generateClassGuid share this counter, so their guids do not repeat each
     * other; the first one handed out is 1.
     */
    private static int lastClassGuid = 0;

    private boolean isFinished;
    protected Dialog visibleDialog;
    /**
     * Captured once when the fragment is made; a later change of the selected account does not
     * move this screen.
     */
    protected int currentAccount = UserConfig.selectedAccount;

    protected View fragmentView;
    protected ActionBarLayout parentLayout;
    protected ActionBar actionBar;
    protected int classGuid;
    protected Bundle arguments;
    protected boolean swipeBackEnabled = true;
    private Unbinder unbinder;

    public BaseFragment() {
        classGuid = ++lastClassGuid;
    }

    public BaseFragment(Bundle args) {
        this();
        arguments = args;
    }

    /** A new guid to bind requests to, for a screen or a page embedded in one (BaseFmts). */
    public static int generateClassGuid() {
        return ++lastClassGuid;
    }

    public View createView(Context context) {
        return null;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public int getClassGuid() {
        return classGuid;
    }

    public boolean isFinishing() {
        return isFinished;
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public ActionBarLayout getParentLayout() {
        return parentLayout;
    }

    protected void setParentLayout(ActionBarLayout layout) {
        if (parentLayout != layout) {
            parentLayout = layout;
            // Detaching from the old parent is needed because Android refuses to add a view that
            // still has a parent to a new layout.
            if (fragmentView != null && fragmentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
            }
            // The action bar is made once, on the first attach, and kept when the layout changes
            // or is set to null.
            if (parentLayout != null && actionBar == null) {
                actionBar = createActionBar(parentLayout.getContext());
            }
        }
    }

    protected ActionBar createActionBar(Context context) {
        return new ActionBar(context);
    }

    /** Binds the @BindView fields and @OnClick methods against fragmentView (the committed *_ViewBinding classes). */
    protected void useButterKnife() {
        // Needs fragmentView to be set, so call this after the view is built; the unbinder is
        // released in onFragmentDestroy.
        unbinder = ButterKnife.bind(this, fragmentView);
    }

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        // Asks the connection layer to cancel requests tagged with this classGuid before the
        // screen is marked finished.
        getConnectionsManager().cancelRequestsForGuid(classGuid);
        // From here on, finishFragment, removeSelfFromStack and showDialog do nothing.
        isFinished = true;
        if (unbinder != null) {
            // An unbind failure is logged rather than thrown. The unbinder is then nulled so a
            // second destroy skips this block.
            try {
                unbinder.unbind();
            } catch (IllegalStateException e) {
                FileLog.e(e);
            }
            unbinder = null;
        }
    }

    public void onResume() {
    }

    public void onPause() {
        // A dialog shown by this screen is closed whenever the screen pauses.
        dismissCurrentDialog();
    }

    /** Returns true when the screen may be closed by the back key. */
    public boolean onBackPressed() {
        return true;
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onBecomeFullyVisible() {
    }

    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    }

    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    public void onBeginSlide() {
    }

    public boolean canBeginSlide() {
        return true;
    }

    public ThemeDescription[] getThemeDescriptions() {
        return new ThemeDescription[0];
    }

    public boolean presentFragment(BaseFragment fragment) {
        // Returns false without a parent layout; otherwise it returns the layout's own result.
        return parentLayout != null && parentLayout.presentFragment(fragment, false, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast, forceWithoutAnimation);
    }

    public void finishFragment() {
        finishFragment(true);
    }

    public void finishFragment(boolean animated) {
        // Closing does nothing after destroy or before attach.
        if (isFinished || parentLayout == null) {
            return;
        }
        parentLayout.closeFragment(this);
    }

    public void removeSelfFromStack() {
        if (isFinished || parentLayout == null) {
            return;
        }
        parentLayout.removeFragmentFromStack(this);
    }

    public FragmentActivity getParentActivity() {
        if (parentLayout != null) {
            return parentLayout.getParentActivity();
        }
        return null;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (parentLayout != null) {
            parentLayout.startActivityForResult(intent, requestCode);
        }
    }

    public Dialog showDialog(Dialog dialog) {
        if (dialog == null || parentLayout == null || isFinished) {
            return null;
        }
        // A screen shows one dialog at a time, so any dialog already showing is dismissed first.
        dismissCurrentDialog();
        try {
            visibleDialog = dialog;
            // This overrides whatever the dialog set earlier, so outside taps cancel unless the
            // dialog blocks cancel itself, as AlertDialog can.
            visibleDialog.setCanceledOnTouchOutside(true);
            visibleDialog.setOnDismissListener(d -> {
                // The identity check stops a late dismiss callback from an older dialog from
                // clearing the reference to a newer one.
                if (d == visibleDialog) {
                    visibleDialog = null;
                }
            });
            visibleDialog.show();
            return visibleDialog;
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    public void dismissCurrentDialog() {
        if (visibleDialog == null) {
            return;
        }
        try {
            visibleDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(e);
        }
        // Cleared even if dismiss threw, so the next showDialog starts with no dialog recorded.
        visibleDialog = null;
    }

    public Dialog getVisibleDialog() {
        return visibleDialog;
    }

    public void setVisibleDialog(Dialog dialog) {
        // Sets the reference without showing the dialog or adding a dismiss listener; showDialog
        // does both itself.
        visibleDialog = dialog;
    }

    public AccountInstance getAccountInstance() {
        // All the controller getters below resolve against currentAccount, so they follow the
        // account captured at construction.
        return AccountInstance.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return getAccountInstance().getConnectionsManager();
    }

    public NotificationCenter getNotificationCenter() {
        return getAccountInstance().getNotificationCenter();
    }

    public MessagesController getMessagesController() {
        return getAccountInstance().getMessagesController();
    }

    public UserConfig getUserConfig() {
        return getAccountInstance().getUserConfig();
    }

    public WalletController getWalletController() {
        return WalletController.getInstance(currentAccount);
    }

    public LocationController getLocationController() {
        return LocationController.getInstance(currentAccount);
    }
}
