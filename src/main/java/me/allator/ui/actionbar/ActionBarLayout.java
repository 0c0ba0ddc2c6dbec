/*
 * Keeps an ordered stack of BaseFragment screens and shows only the top one, rebuilding its
 * children on each change. presentFragment pushes a screen once that screen accepts
 * onFragmentCreate. closeFragment and removeFragmentFromStack pop or drop screens and drive their
 * lifecycle calls. The resumed flag follows the activity's onResume and onPause, so screens are
 * resumed or paused only while the activity is in the foreground. Closing the last screen finishes
 * the activity.
 */
package me.allator.ui.actionbar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import me.allator.messenger.AndroidUtilities;

/**
 * The stack of screens on LaunchActivity. The top screen is shown: its action bar (unless it keeps
 * the bar out of the container) above its view.
 */
public class ActionBarLayout extends FrameLayout {

    /**
     * Index 0 is the bottom screen and the last element is the one shown. The list is public, so
     * callers read it directly.
     */
    public final ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    private final FragmentActivity parentActivity;
    private boolean resumed;

    public ActionBarLayout(FragmentActivity activity) {
        super(activity);
        parentActivity = activity;
    }

    public FragmentActivity getParentActivity() {
        return parentActivity;
    }

    public BaseFragment getLastFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    public BaseFragment getCurrentFragment() {
        return getLastFragment();
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        // Nothing is pushed once the activity is finishing.
        if (fragment == null || parentActivity.isFinishing()) {
            return false;
        }
        AndroidUtilities.hideKeyboard(parentActivity.getCurrentFocus());
        fragment.setParentLayout(this);
        // A screen that refuses creation is unlinked again and never enters the stack.
        if (!fragment.onFragmentCreate()) {
            fragment.setParentLayout(null);
            return false;
        }
        BaseFragment previous = getLastFragment();
        fragmentsStack.add(fragment);
        // The old top is paused only while the layout is resumed; when the activity is paused,
        // that screen was already paused.
        if (previous != null && resumed) {
            previous.onPause();
        }
        // The new view is put in place before the previous screen is removed and destroyed, so
        // with removeLast the new screen takes the old one's place in a single step.
        showFragment(fragment);
        if (removeLast && previous != null) {
            fragmentsStack.remove(previous);
            previous.onFragmentDestroy();
            previous.setParentLayout(null);
        }
        // No animation runs, but the start and end callbacks are still sent back to back around
        // onResume, with isOpen true.
        fragment.onTransitionAnimationStart(true, false);
        if (resumed) {
            fragment.onResume();
        }
        fragment.onTransitionAnimationEnd(true, false);
        fragment.onBecomeFullyVisible();
        return true;
    }

    /** Closes the given screen; when it is on top, the one below is shown again. */
    public void closeFragment(BaseFragment fragment) {
        // A screen below the top is simply dropped, and nothing new is shown.
        if (fragment != getLastFragment()) {
            removeFragmentFromStack(fragment);
            return;
        }
        if (resumed) {
            fragment.onPause();
        }
        fragmentsStack.remove(fragment);
        // Destruction is posted rather than run now; see destroyAfterClose.
        destroyAfterClose(fragment);
        BaseFragment previous = getLastFragment();
        if (previous == null) {
            // Empty stack: the views are cleared and the activity finishes.
            removeAllViews();
            parentActivity.finish();
            return;
        }
        showFragment(previous);
        if (resumed) {
            previous.onResume();
        }
        previous.onBecomeFullyVisible();
    }

    /**
     * As at the end of a closing animation: the closed screen is destroyed once the code that closed
     * it has returned, so its own code after finishFragment() still has its views.
     */
    private void destroyAfterClose(BaseFragment fragment) {
        AndroidUtilities.runOnUIThread(() -> {
            fragment.onFragmentDestroy();
            fragment.setParentLayout(null);
        });
    }

    /**
     * The counterpart of closeFragment: the top screen goes through closeFragment, and any other
     * screen is destroyed at once. Each method hands off only the case the other handles directly,
     * so they never loop.
     */
    public void removeFragmentFromStack(BaseFragment fragment) {
        if (fragment == getLastFragment()) {
            closeFragment(fragment);
            return;
        }
        // A fragment that is not in the stack is ignored.
        if (fragmentsStack.remove(fragment)) {
            fragment.onFragmentDestroy();
            fragment.setParentLayout(null);
        }
    }

    private void showFragment(BaseFragment fragment) {
        // Only one screen's views are attached at any time.
        removeAllViews();
        View fragmentView = fragment.fragmentView;
        // The view is built once and cached on the fragment, so returning to a screen reuses it.
        if (fragmentView == null) {
            fragmentView = fragment.createView(parentActivity);
            fragment.fragmentView = fragmentView;
        }
        if (fragmentView == null) {
            return;
        }
        // A cached view may still sit in the container built when it was last shown, so it is
        // taken out of there before being added again.
        detach(fragmentView);
        LinearLayout container = new LinearLayout(parentActivity);
        container.setOrientation(LinearLayout.VERTICAL);
        ActionBar actionBar = fragment.actionBar;
        // A bar kept out of the container is not shown by this layout.
        if (actionBar != null && actionBar.getAddToContainer()) {
            detach(actionBar);
            container.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 gives the view all the space below the action bar.
        container.addView(fragmentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The back key: the top screen handles it, else it is closed. Returns false when the stack is empty. */
    public boolean onBackPressed() {
        BaseFragment lastFragment = getLastFragment();
        if (lastFragment == null) {
            return false;
        }
        // true from the screen means close it, and false means the screen handled the key itself;
        // either way the key counts as handled.
        if (lastFragment.onBackPressed()) {
            closeFragment(lastFragment);
        }
        return true;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        parentActivity.startActivityForResult(intent, requestCode);
    }

    public void onResume() {
        // Set first, because presentFragment and closeFragment check this flag to decide whether
        // to resume the screens they show.
        resumed = true;
        BaseFragment lastFragment = getLastFragment();
        if (lastFragment != null) {
            lastFragment.onResume();
        }
    }

    public void onPause() {
        // Only the top screen is paused here; lower screens were paused when they were covered.
        resumed = false;
        BaseFragment lastFragment = getLastFragment();
        if (lastFragment != null) {
            lastFragment.onPause();
        }
    }
}
