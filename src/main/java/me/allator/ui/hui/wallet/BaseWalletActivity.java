/*
 * Base for wallet screens: createView inflates the subclass layout, blocks touches from reaching
 * screens below, sets up the action bar, calls initView, and schedules initData 200 ms later. It
 * then walks the view tree to apply a bold font and tag-driven background colours. A static list
 * shared by all subclasses holds every screen from onFragmentCreate to onFragmentDestroy, so
 * finishStack can close the whole chain. onPause saves the visible dialog and onResume shows it
 * again.
 */
package me.allator.ui.hui.wallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.constants.Constants;
import me.allator.ui.dialogs.WalletUnCompletedDialog;

public abstract class BaseWalletActivity extends BaseFragment implements Constants, Constants.OrderStatus, Constants.PayWay {
    protected Context mContext;

    protected Dialog notDismissDialog;

    private boolean isShowActionBar = true;

    /**
     * One list for every wallet subclass; volatile covers only the field reference, not changes to
     * the list's contents.
     */
    protected static volatile List<BaseWalletActivity> Stack = new LinkedList<>();

    public BaseWalletActivity() {
        super();
    }

    public BaseWalletActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered before the superclass runs; the matching removal is in onFragmentDestroy, so
        // an instance stays listed until it is destroyed.
        Stack.add(this);
        return super.onFragmentCreate();
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View createView(Context context) {
        mContext = context;
        fragmentView = LayoutInflater.from(context).inflate(getLayoutRes(), null);

        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));

        // Consume all touches so they do not reach the fragments underneath
        fragmentView.setOnTouchListener((v, event) -> true);

        initActionBar();

        useButterKnife();

        initView();

        // initData runs on a later message, after createView has returned and initView has already
        // run.
        fragmentView.postDelayed(this::initData, 200);

        // At this point the inflated view has no parent, so getRootView yields fragmentView itself
        // and both walks cover just this layout.
        convertFontToBold((ViewGroup) fragmentView.getRootView());

        setBackground((ViewGroup) fragmentView.getRootView());

        return fragmentView;
    }

    protected void initActionBar() {

        // The flag is read only here, so setShowActionBar must be called before createView to have
        // any effect.
        if (isShowActionBar) {

            actionBar.setTitle(getTitle());

            actionBar.setTitleColor(mContext.getResources().getColor(R.color.white));

            actionBar.setItemsColor(mContext.getResources().getColor(R.color.white), false);
            actionBar.setBackButtonImage(R.mipmap.ic_back_white);

            actionBar.setCastShadows(false);

            actionBar.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
                @Override
                public void onItemClick(int id) {
                    // Only item id -1 is handled, and it finishes this screen; any other id does
                    // nothing here.
                    if (id == -1) {
                        finishFragment();
                    }
                }
            });

        } else {
            actionBar.setAddToContainer(false);
        }
    }

    protected abstract int getLayoutRes();

    protected abstract String getTitle();

    protected abstract void initView();

    protected abstract void initData();

    protected void convertFontToBold(ViewGroup v) {
        if (v == null) return;

        final int N = v.getChildCount();
        for (int i = 0; i < N; ++i) {
            final View c = v.getChildAt(i);
            if (c instanceof ViewGroup) {
                convertFontToBold((ViewGroup) c);
            } else {
                // Only leaf views are checked; a ViewGroup's own tag is never compared, because
                // ViewGroups are recursed into instead.
                if (mContext.getResources().getString(R.string.Typeface_Bold).equals(c.getTag())) {
                    if (c instanceof TextView) {
                        ((TextView) c).setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                    } else if (c instanceof EditText) {
                        ((EditText) c).setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                    }
                }
            }
        }
    }

    protected void setBackground(ViewGroup v) {
        final int N = v.getChildCount();
        for (int i = 0; i < N; ++i) {
            final View c = v.getChildAt(i);
            // Every tag in the tree is cast to String, so tags here must be strings or absent;
            // unrecognised strings are left alone.
            String tag = (String) c.getTag();
            if (tag != null) {
                switch (tag) {
                    case "windowBackgroundWhite":
                        c.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
                        break;
                    case "windowBackgroundGray":
                        c.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
                        break;
                    case "walletDefaultBackground":
                        c.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
                        break;
                }
            }
            // Unlike convertFontToBold, a ViewGroup can be coloured by its own tag first and is
            // then recursed into.
            if (c instanceof ViewGroup) {
                setBackground((ViewGroup) c);
            }
        }
    }

    protected void setShowActionBar(boolean isShowActionBar) {
        this.isShowActionBar = isShowActionBar;
    }

    protected boolean isShowActionBar() {
        return isShowActionBar;
    }

    protected List<BaseWalletActivity> getFragmentStack() {
        return Stack;
    }

    /**
     * Every pass reads index 0, not i; the counter only sets the number of passes. With three
     * entries, passes i=2 and i=1 call removeSelfFromStack on the front entry, and pass i=0 calls
     * finishFragment on whichever entry is then at the front.
     */
    public void finishStack() {
        for (int i = Stack.size() - 1; i >= 0; --i) {
            BaseWalletActivity fragment = Stack.get(0);
            if (i == 0) {
                fragment.finishFragment();
            } else {
                fragment.removeSelfFromStack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (parentLayout.getCurrentFragment() instanceof BaseWalletActivity) {
            if (notDismissDialog != null) {
                setVisibleDialog(notDismissDialog);
                // The field is cleared after showing, so a saved dialog is restored at most once.
                notDismissDialog.show();
                notDismissDialog = null;
            }
        }
    }

    @Override
    public void onPause() {
        if (parentLayout.getCurrentFragment() instanceof BaseWalletActivity) {
            // A WalletUnCompletedDialog is never saved; with no visible dialog the saved value
            // becomes null, so nothing is restored.
            if (!(getVisibleDialog() instanceof WalletUnCompletedDialog))
                notDismissDialog = getVisibleDialog();
        }

        super.onPause();
    }

    @Override
    public void dismissCurrentDialog() {
        super.dismissCurrentDialog();
        // Clearing here stops a dialog that was dismissed on purpose from reappearing on the next
        // onResume.
        notDismissDialog = null;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        Stack.remove(this);
    }
}
