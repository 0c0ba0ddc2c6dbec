/*
 * Base for the friends-circle screens, built on BaseFragment. createView inflates the subclass
 * layout and calls initActionBar, initView and initData in that order. It then walks the view tree
 * to apply a bold font and theme backgrounds chosen by view tags, and finally creates the download
 * presenter. Subclasses supply the layout, title and init hooks. The helpers here save images,
 * show confirm dialogs, open the nearby screen after location checks, and update local data while
 * broadcasting fcLikeAndComment. onFragmentDestroy releases the immersion bar and the presenter.
 */
package me.allator.ui.hui.friendscircle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.mvp.contract.CommonFileContract;
import com.jalriza.comm.net.mvp.presenter.CommonDownloadFilePresenter;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.BottomSheet;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.discovery.ActionIntroActivity;
import me.allator.ui.hui.discovery.NearPersonAndGroupActivity;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import me.allator.ui.hui.friendscircle.fcHelper.TimeUtils;
import me.allator.ui.hviews.dialogs.XDialog;

/**
 * Implements IDownloadFileView so the download presenter reports back through onDownloadFileSucc
 * and onDownloadFileError.
 */
public abstract class BaseFriendsCricleActivity extends BaseFragment implements CommonFileContract.IDownloadFileView {
    protected ImmersionBar mImmersionBar;
    protected Context mContext;

    /**
     * Created at the end of createView, so downloadPicToLocal relies on the view having been
     * created first.
     */
    private CommonDownloadFilePresenter mDownloadFilePresenter;

    Gson gson = new Gson();
    /**
     * Holds the most recent dialog builder from showChooseDialog; each call replaces it.
     */
    XDialog.Builder builder;

    protected abstract int getLayoutRes();

    protected abstract int getTitleRes();
    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View createView(Context context) {
        mContext = context;
        // Inflated with no parent, so the layout's root gets no layout params from a container.
        fragmentView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        // Returning true consumes every touch that reaches the root, so touches don't fall through
        // to views beneath this fragment.
        fragmentView.setOnTouchListener((v, event) -> true);
        // Order matters: initActionBar reads mContext set above, and initView must find the views
        // before initData uses them, as the list screen does.
        initActionBar();
        initView();
        initData();
        //字体加粗
        convertFontToBold((ViewGroup) fragmentView.getRootView());
        // Both tree walks run after the subclass hooks, so views those hooks touch are also styled
        // by their tags.
        setBackground((ViewGroup) fragmentView.getRootView());

        mDownloadFilePresenter = new CommonDownloadFilePresenter(this);
        return fragmentView;
    }


    /**
     * Not called by createView; a subclass calls it after createView, when mContext is set and
     * must be an Activity. onFragmentDestroy destroys what it builds.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with((Activity) mContext);
        mImmersionBar
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .transparentNavigationBar()  //透明导航栏，不写默认黑色(设置此方法，fullScreen()方法自动为true)
                .transparentBar()             //透明状态栏和导航栏，不写默认状态栏为透明色，导航栏为黑色（设置此方法，fullScreen()方法自动为true）
                .statusBarAlpha(0.3f)  //状态栏透明度，不写默认0.0f
                .navigationBarAlpha(0.4f)  //导航栏透明度，不写默认0.0F
                .barAlpha(0.3f)  //状态栏和导航栏透明度，不写默认0.0f
                .flymeOSStatusBarFontColor(R.color.color_text_black_000000)  //修改flyme OS状态栏字体颜色
                .fullScreen(true)      //有导航栏的情况下，为true是全屏，false不是全屏，会缩小；没有导航栏不受影响
                .fitsSystemWindows(true)    //解决状态栏和布局重叠问题
                .supportActionBar(true) //支持ActionBar使用
                .removeSupportAllView() //移除全部view支持
                .addTag("tag")  //给以上设置的参数打标记
                .getTag("tag")  //根据tag获得沉浸式参数
                .reset()  //重置参数
                .keyboardEnable(false)  //解决软键盘与底部输入框冲突问题，默认为false，还有一个重载方法，可以指定软键盘mode
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .setOnKeyboardListener(new OnKeyboardListener() {    //软键盘监听回调
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {

                    }
                })
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();  //必须调用方可沉浸式
    }

    /**
     * Default styling is a white title, white items and white back icon on the wallet background
     * with no shadow; menu id -1 is the back button.
     */
    protected void initActionBar() {
        actionBar.setTitle(mContext.getResources().getString(getTitleRes()));
        actionBar.setTitleColor(mContext.getResources().getColor(R.color.white));
        actionBar.setItemsColor(mContext.getResources().getColor(R.color.white), false);
        actionBar.setBackButtonImage(R.mipmap.ic_back_white);
        actionBar.setCastShadows(false);
        actionBar.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
    }

    /**
     * Recurses into every ViewGroup and checks tags only on leaf views: a leaf whose tag equals
     * the Typeface_Bold string gets the rmedium font. A tag set on a ViewGroup itself is ignored.
     */
    @SuppressLint("ResourceType")
    private void convertFontToBold(ViewGroup root) {
        if (root == null) {
            return;
        }
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);

            if (child instanceof ViewGroup) {
                convertFontToBold((ViewGroup) child);
            } else {
                if (mContext.getResources().getString(R.string.Typeface_Bold).equals(child.getTag())) {
                    if (child instanceof TextView) {
                        ((TextView) child).setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                    } else if (child instanceof EditText) {
                        ((EditText) child).setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                    }
                }
            }
        }

    }

    /**
     * Unlike convertFontToBold, checks the tag of groups as well as leaves and then recurses. Tags
     * must be Strings or the cast fails; unknown tag strings leave the view as it is.
     */
    private void setBackground(ViewGroup root) {
        final int childCount = root.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View view = root.getChildAt(i);
            final Object tag = view.getTag();

            if (tag != null) {
                switch ((String) tag) {
                    case "windowBackgroundWhite":
                        view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                        break;
                    case "windowBackgroundGray":
                        view.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
                        break;
                    case "walletDefaultBackground":
                        view.setBackgroundColor(Theme.getColor("walletDefaultBackground"));
                        break;
                }
            }

            if (view instanceof ViewGroup) {
                setBackground((ViewGroup) view);
            }
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void doMarkReaded() {
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }

        if (mDownloadFilePresenter != null) {
            mDownloadFilePresenter.unSubscribeTask();
        }
    }


    //保存图片到本地相册
    protected void downloadPicToLocal(String picUrl) {

        // The sheet has a single item, so which 0 is the only choice. The file goes to the album
        // directory, named from the current time plus .jpg, and the result arrives in
        // onDownloadFileSucc or onDownloadFileError.
        BottomSheet.Builder builder = new BottomSheet.Builder(getParentActivity());
        builder.setTitle(LocaleController.getString("ChoosePhoto", R.string.ChoosePhoto));

        CharSequence[] items = new CharSequence[]{
                LocaleController.getString("save_pic", R.string.save_pic),
        };
        builder.setItems(items, (dialog, which) -> {
            if (which == 0) {

                mDownloadFilePresenter.downloadFile(picUrl,
                        AndroidUtilities.getAlbumDir(false).getAbsolutePath(),
                        TimeUtils.getCurrentTime() + ".jpg");
            }
        });

        showDialog(builder.create());
    }

    //显示选择对话框
    protected void showChooseDialog(String title, String msg, DialogInterface.OnClickListener onClickListener) {
        // The positive button is labelled Cancel and does nothing; the callback runs from the
        // negative button, which is labelled OK.
        builder = new XDialog.Builder(getParentActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        builder.setNegativeButton(LocaleController.getString("OK", R.string.OK), onClickListener);
        showDialog(builder.create());
    }

    //点赞后，本地更新数据(用户信息点赞数据,动态点赞数据)
    protected void updateLocalZanStatus(long strategyID, boolean isLiked, FcLikeBean item) {
        //更新点赞数据
        DatabaseInstance.updateHomeZanStatus(strategyID, isLiked, item);

        //更新用户信息
        DatabaseInstance.updateUserZanStatus(strategyID, isLiked);

        //发送数据变化通知
        ArrayList<Long> tempIds = new ArrayList<>();
        // The one-element id list tells fcLikeAndComment listeners which post changed; the same
        // pattern follows privacy and reply updates.
        tempIds.add(strategyID);
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcLikeAndComment, tempIds);
    }

    /**
     * 更新本地item的可见性
     *
     * @param eStrategyID 动态id
     * @param eProvacy    可见性
     */
    protected void updateLocalItemPrivacyStatus(long eStrategyID, int eProvacy) {
        // Only the home data is updated here, not user info, before the same change notification
        // is sent.
        DatabaseInstance.updateHomeItemPrivacyStatus(eStrategyID, eProvacy);

        //发送数据变化通知
        ArrayList<Long> tempIds = new ArrayList<>();
        tempIds.add(eStrategyID);
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcLikeAndComment, tempIds);
    }

    //添加回复后，本地更新数据(用户信息回复数据,动态回复数据)
    protected void updateLocalReplyStatus(long strategyID, FcReplyBean reply) {
        //更新回复数据
        KLog.d("------------------添加" + strategyID);
        // The reply is stored with the post, while updateUserReply gets only the post id.
        DatabaseInstance.updateHomeReply(strategyID, reply);

        //更新用户信息
        DatabaseInstance.updateUserReply(strategyID);

        //发送数据变化通知
        ArrayList<Long> tempIds = new ArrayList<>();
        tempIds.add(strategyID);
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcLikeAndComment, tempIds);
    }

    /**
     * 更新指定用户关注状态
     *
     * @param userid  用户id
     * @param doFocus 是否关注
     */
    protected void updateLocalFocusStatus(long userid, boolean doFocus) {
        //更新关注状态
        DatabaseInstance.updateHomeFocusStatus(userid, doFocus);
    }

    @Override
    public void onPause() {
        super.onPause();

        AndroidUtilities.hideKeyboard(getFragmentView().findFocus());
    }

    //跳转附近定位界面
    public void gotoNearBy() {
        // Starts true, so the nearby screen opens when the location state can't be read, below API
        // 19 or when reading the setting throws.
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= 23) {
            Activity activity = getParentActivity();
            if (activity != null) {
                if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // On API 23 and above, missing coarse location permission opens the permission
                    // intro and stops here.
                    presentFragment(new ActionIntroActivity(ActionIntroActivity.ACTION_TYPE_NEARBY_LOCATION_ACCESS));
                    return;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            LocationManager lm = (LocationManager) ApplicationLoader.applicationContext.getSystemService(Context.LOCATION_SERVICE);
            enabled = lm.isLocationEnabled();
        } else if (Build.VERSION.SDK_INT >= 19) {
            try {
                // A missing setting counts as LOCATION_MODE_OFF, so the enable-location intro is
                // shown.
                int mode = Settings.Secure.getInt(ApplicationLoader.applicationContext.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                enabled = mode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Throwable e) {
                FileLog.e(e);
            }
        }
        if (!enabled) {
            presentFragment(new ActionIntroActivity(ActionIntroActivity.ACTION_TYPE_NEARBY_LOCATION_ENABLED));
            return;
        }

        presentFragment(new NearPersonAndGroupActivity());
    }

    @Override
    public void onDownloadFileSucc(File file) {
        KLog.e("------朋友圈图片保存成功");
        // Adds the saved file to the media gallery so it appears in the album.
        AndroidUtilities.addMediaToGallery(Uri.fromFile(file));
    }

    @Override
    public void onDownloadFileError(String error) {
        KLog.e("------朋友圈图片保存失败");
    }
}
