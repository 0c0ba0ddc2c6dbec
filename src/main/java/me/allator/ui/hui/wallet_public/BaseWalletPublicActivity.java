/*
 * Shared base for the public wallet pages. It styles the action bar so its back arrow closes the
 * page, puts the window in adjust-pan soft input mode, and can show a loading view when a subclass
 * asks for wallet configuration. It can also close pages in the fragment Stack back to a page
 * found by class name, and can replace the topmost page with a new fragment. Subclasses supply the
 * title, the layout and the needGetWalletConfigInformation switch, and they fetch configuration
 * through the wallet controller with a callback.
 */
package me.allator.ui.hui.wallet_public;

import android.view.ViewGroup;
import android.view.WindowManager;

import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet.BaseWalletActivity;
import me.allator.ui.hui.wallet_public.controller.WalletController;
import me.allator.ui.hviews.MryEmptyView;

public abstract class BaseWalletPublicActivity extends BaseWalletActivity {
    /**
     * Operation type codes 0 to 11 that pages take as an argument to choose their flow; for
     * example, the guide page passes TYPE_PAY_PASSWORD_SET when it opens the pay password flow.
     */
    public final static int TYPE_NONE = 0;
    public final static int TYPE_PAY_PASSWORD_SET = 1;
    public final static int TYPE_PAY_PASSWORD_MODIFY = 2;
    public final static int TYPE_PAY_PASSWORD_RESET = 3;
    public final static int TYPE_PAY_PASSWORD_VERIFY = 4;
    public final static int TYPE_BANK_CARD_BIND = 5;
    public final static int TYPE_BANK_CARD_UNBIND = 6;
    public final static int TYPE_REALNAME_AUTH_FIRST = 7;
    public final static int TYPE_REALNAME_AUTH_MODIFY = 8;
    public final static int TYPE_REALNAME_AUTH_CANCEL = 9;
    public final static int TYPE_RECHARGE = 10;
    public final static int TYPE_WITHDRAWAL = 11;
    protected BaseFragment from;
    /**
     * Stays null unless needGetWalletConfigInformation returns true when initView runs, so code
     * that uses it must check for null.
     */
    protected MryEmptyView mEmptyView;

    public BaseWalletPublicActivity() {
    }

    public BaseWalletPublicActivity(BaseFragment from) {
        this.from = from;
    }

    @Override
    protected void initActionBar() {
        // When the action bar is hidden, it is kept out of the container and not styled. Id -1 is
        // the back arrow, which only closes this page.
        if (isShowActionBar()) {
            actionBar.setTitle(getTitle());
            actionBar.setBackButtonImage(R.mipmap.ic_back);
            actionBar.setCastShadows(true);
            actionBar.setBackgroundColor(Theme.getColor("actionBarDefault"));
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
                @Override
                public void onItemClick(int id) {
                    if (id == -1) {
                        finishFragment();
                    }
                }
            });
        } else {
            actionBar.setAddToContainer(false);
        }
    }

    @Override
    protected void initView() {
        // Adjust-pan keeps the focused input visible by shifting the window instead of resizing
        // the layout. The loading view needs fragmentView to be a ViewGroup, and this method only
        // shows it.
        getParentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (needGetWalletConfigInformation()) {
            mEmptyView = new MryEmptyView(getParentActivity());
            mEmptyView.attach((ViewGroup) fragmentView);
            mEmptyView.showLoading();
        }
    }

    public void setFrom(BaseFragment from) {
        this.from = from;
    }

    protected void getWalletConfigInformation(boolean option, WalletController.CallBack callBack) {
        // Passes this page, option and the callback to the controller's refresh, so any result
        // comes back through callBack and not as a return value.
        getWalletController().refresh(this, option, callBack);
    }

    /**
     * 关闭页面到指定页面
     *
     * @param name 指定页面的Fragment Name
     */
    public void finishFragment(String name) {
        finishFragment(name, true);
    }

    /**
     * 关闭页面到指定页面
     *
     * @param name        指定页面的Fragment Name
     * @param forwardSeek true 向前查找; false 向后查找
     */
    public void finishFragment(String name, boolean forwardSeek) {
        finishFragment(name, forwardSeek, null);
    }

    /**
     * 关闭页面到指定页面
     *
     * @param name        指定页面的Fragment Name
     * @param forwardSeek true 向前查找; false 向后查找
     * @param fragment    输入要替换的Fragment
     */
    public void finishFragment(String name, boolean forwardSeek, BaseFragment fragment) {
        if (name == null) return;
        // Worked example: with Stack [A, B, C, D] and name B, index is 1 and size is 4. C is
        // removed, leaving [A, B, D] with size 3. D is then the last page, so it either finishes
        // with animation or presents the replacement fragment. Size drops to 2 and the loop ends.
        // An unknown name gives index -1, and nothing happens.
        int index = getFragmentIndexInStack(name, forwardSeek);
        if (index != -1) {
            int size = Stack.size();
            // 每次处理紧跟在目标页面之后的页面，移除后下一个页面会补到该位置
            while (index + 1 < size) {
                BaseFragment item = Stack.get(index + 1);
                if (item != null) {
                    if (fragment != null) {
                        if (index + 2 == size) {
                            item.presentFragment(fragment, true);
                        } else {
                            item.removeSelfFromStack();
                        }
                    } else {
                        if (index + 2 == size) {
                            item.finishFragment(true);
                        } else {
                            item.removeSelfFromStack();
                        }
                    }
                }
                size--;
            }
        }
    }

    /**
     * Matches by fully qualified class name, not simple name. The forward search returns the
     * oldest (lowest) matching index and the backward search the most recent (highest); both
     * return -1 when nothing matches. name must not be null here, because name.equals would throw.
     */
    protected int getFragmentIndexInStack(String name, boolean forwardSeek) {
        int result = -1;
        if (forwardSeek) {
            for (int i = 0; i < Stack.size(); i++) {
                BaseFragment fragment = Stack.get(i);
                if (name.equals(fragment.getClass().getName())) {
                    result = i;
                    break;
                }
            }
        } else {
            for (int i = Stack.size() - 1; i >= 0; i--) {
                BaseFragment fragment = Stack.get(i);
                if (name.equals(fragment.getClass().getName())) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Subclasses return true to get the loading view in initView.
     */
    protected boolean needGetWalletConfigInformation() {
        return false;
    }
}
