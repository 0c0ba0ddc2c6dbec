/*
 * Shows a paged feed of posts by the current user and the people they follow, and plays post
 * videos inline using one shared player. getFcPageList asks the API for 20 posts at a time, keyed
 * by pageNo and the adapter's last item id. setData then either replaces the list on page 0 or
 * appends to it, and switches the empty view and load-more on or off. When scrolling stops,
 * whetherPlay checks the visible video items, and calcVideoView starts one once its container sits
 * fully inside a band of the window. changeTextureView moves the shared texture into that item,
 * and mLastPlayHolder records which item owns it. Fullscreen runs through the player delegate plus
 * a scale animation between the item's window position and the full screen; like and comment
 * notifications update counts in place.
 */
package me.allator.ui.hui.friendscircle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.FriendsCircleHomeBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.utils.RxHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.socks.library.KLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import me.allator.javaBean.fc.RequestFcListBean;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.utils.PlayerUtils;
import me.allator.messenger.utils.VideoCacheUtils;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.adapter.FcAttentionListAdapter;
import me.allator.ui.hui.adapter.SmartViewHolder;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import me.allator.ui.hui.friendscircle.fcHelper.FcDialogUtil;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;
import me.allator.ui.hui.friendscircle.player.view.AbsVideoPlayerView;
import me.allator.ui.hviews.dialogs.Util;

/**
 *
 * 我和我关注的人的发的 朋友圈列表
 */
public class AttentionFcListActivity extends CommonFcListActivity implements FriendsCircleClickListener, NotificationCenter.NotificationCenterDelegate {

    private static final String TAG = "AttentionFcListActivity";

    RequestFcListBean mRequestFcListBean;
    LinearLayout lin_empty;
    TextView txt_empty_view;
    @Override
    protected void initActionBar() {
        // Back arrow sends id -1 and the added menu item sends id -2; any other id is ignored.
        actionBar.setTitle(LocaleController.getString("fc_my_attention", R.string.fc_my_attention));
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {

                if (id == -1) {
                    finishFragment();
                } else if (id == -2) {
                    presentFragment(new AttentionUserListActivity());
                }

            }
        });
        // Adds the single text item whose id (-2) the click handler above maps to the
        // followed-users screen.
        ActionBarMenu menu = actionBar.createMenu();
        menu.addItem(-2, LocaleController.getString("fc_my_manage", R.string.fc_my_manage));

    }


    @Override
    protected void initView() {
        // initData uses mRecyclerView, smartRefreshLayout and the empty-state views assigned here,
        // so this must run first.
        lin_empty = fragmentView.findViewById(R.id.lin_empty);
        txt_empty_view = fragmentView.findViewById(R.id.txt_empty_view);
        txt_empty_view.setText(LocaleController.getString("friendscircle_home_no_message", R.string.friendscircle_home_no_message));
        //获取RecyclerView的实例
        mRecyclerView = fragmentView.findViewById(R.id.rec);
        //设置RecyclerView的布局显示形式。这里是LinearLayoutManager
        layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        smartRefreshLayout = fragmentView.findViewById(R.id.smartRefreshLayout);
        // Toolbar height in pixels, 45 dp converted for this device's density.
        toorbarHight = (int) Util.dp2px(mContext,45);

        // Registered here and removed in onFragmentDestroy; without the removal the global center
        // would keep calling this fragment after it is gone.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.fcLikeAndComment);

        // Overlay that hosts the shared texture while in fullscreen; tapping it starts the exit
        // animation.
        fullscreenVideoContainer = (FrameLayout) fragmentView.findViewById(R.id.fl_full_screen);
        fullscreenVideoContainer.setKeepScreenOn(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fullscreenVideoContainer.setFitsSystemWindows(true);
        }
        fullscreenVideoContainer.setOnClickListener(v -> exitFullScreenAnim());
        // The scroll listener tracks direction and, when scrolling stops, decides which video
        // should play.
        mRecyclerView.addOnScrollListener(listener);

        // Play band for inline video in window pixels, using integer division. For a real height
        // of 1920: mYTop = 213 and mYBottom = 213 + 240 * 3 = 933.
        int screenPix = AndroidUtilities.getRealScreenSize().y;
        mYTop = screenPix / 9;
        mYBottom = mYTop + screenPix / 8 * 3;

        //朋友圈内部播放器
        createVideoPlayer();
    }

    @Override
    protected void initData() {
        // The list stays hidden until the first page arrives; setData then shows either the list
        // or the empty view.
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets this fragment twice, once per listener interface it implements, and
        // starts with an empty list.
        mAdapter = new FcAttentionListAdapter(new ArrayList<>(), R.layout.item_my_attention_fc_list, getParentActivity(), this, fragmentView, this);
        mRecyclerView.setAdapter(mAdapter);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh goes back to page 0, so the next request sends ForumID 0 and
                // Offset 0 and setData replaces the list.
                pageNo = 0;
                getFcPageList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps pageNo, which was incremented by the last successful response,
                // so it asks for the next 20.
                getFcPageList();
            }
        });

        // First load; pageNo is 0 here, so this is treated as a refresh.
        getFcPageList();
    }

    /**
     * Number of pages loaded so far. It only increases after a response with a true state, and
     * refresh resets it to 0.
     */
    private int pageNo = 0;

    private FcAttentionListAdapter mAdapter;
    /**
     * 获取朋友圈列表
     */
    private void getFcPageList() {
        // Builds request parameters as strings. For example, with pageNo 2 it sends ForumID = the
        // adapter's last item id and Offset = 40.
        HashMap<String, String> map = new HashMap<>();
        map.put("UserID", String.valueOf(getUserConfig().getCurrentUser().id));
        map.put("Limit", String.valueOf(20));
        map.put("ForumID", pageNo == 0 ? String.valueOf(0) : String.valueOf(mAdapter.getEndListId()));   // 从第几项去获取。0是从头获取
        map.put("Offset", String.valueOf(pageNo * 20));         // 偏移量。 0就是刷新。其它值是加载跟多
        Observable<BResponse<ArrayList<ResponseFclistBean>>> observable = ApiFactory.getInstance()
                .getApiMomentForum()
                .getAttentionFcList(map);
        // Requests are tagged with TAG so onFragmentDestroy can cancel them all at once.
        RxHelper.getInstance().sendRequest(TAG, observable, bResponse -> {
                    // Both spinners are stopped on every outcome because one handler serves both
                    // refresh and load-more.
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    if (bResponse != null) {
                        if (bResponse.isState()) {
                            setData(bResponse.Data);
                            // Users from a non-empty page are also saved through DatabaseInstance.
                            if (bResponse.Data != null && bResponse.Data.size() != 0) {
                                DatabaseInstance.saveUser(bResponse.Data);
                            }
                            // Incremented only on success, so a failed load-more retries the same
                            // page.
                            pageNo++;
                        } else {
                            ToastUtils.show(bResponse.Message);
                        }
                    } else {
                        ToastUtils.show(R.string.friendscircle_home_request_fail);
                    }
                },
                throwable -> {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                    ToastUtils.show(R.string.friendscircle_home_request_fail);
                });
    }

    /**
     * pageNo is read before the caller increments it, so 0 here means the response belongs to a
     * refresh.
     */
    private void setData(ArrayList<ResponseFclistBean> data) {
        if (data == null)
            return;
        if (pageNo == 0) {
            // An empty first page shows the empty view and turns off load-more, because there is
            // nothing to continue from.
            if (data == null || data.size() == 0) {
                lin_empty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                lin_empty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // Replaces the adapter data rather than appending, so a refresh drops earlier
                // pages.
                mAdapter.refresh(data);
                // A short page means the server has no more: 20 items keeps load-more on, 13 turns
                // it off.
                if (data.size() < 20) {
                    smartRefreshLayout.setEnableLoadMore(false);
                } else {
                    smartRefreshLayout.setEnableLoadMore(true);
                }
            }
        } else {
            // Same end-of-data rule for later pages; appending happens after the toggle.
            if (data.size() < 20) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
            mAdapter.loadMore(data);
        }
    }

    @Override
    public void onPageChange(int type, int position, ResponseFclistBean bean) {
        // Only types 3, 4 and 5 have an action; any other value is ignored.
        switch (type) {
            case 3://隐藏谁的所有信息
                // Asks for confirmation first; the post is hidden through doHideFcItem only if the
                // user confirms.
                FcDialogUtil.chooseIsSetOtherFcItemPrivacyDialog(AttentionFcListActivity.this, view -> {
                    doHideFcItem(position,bean);
                }, null);
                break;
            case 4://不让谁看自己的信息
                // On confirmation, applies the privacy setting to the post owner's id instead of a
                // single post.
                FcDialogUtil.choosePrivacyAllFcDialog(AttentionFcListActivity.this, view -> {
                    setOtherUserPrivacy(bean.getOwnerUserID());
                }, null);
                break;
            case 5: //举报
                // Opens the report screen for this post's forum id.
                presentFragment(new FriendsCircleReportActivity(bean.getForumID()));
                break;
        }
    }

    @Override
    public void onItemClick(int position, ResponseFclistBean bean) {
        // Reads the forum and owner ids from the adapter at position rather than from the bean
        // passed in.
        presentFragment(new FriendsCircleDetailActivity(mAdapter.get(position).getForumID(), mAdapter.get(position).getOwnerUserID()));
    }

    @Override
    protected void doDeleteItemAfterViewChange(final int position, boolean isDeleteUserDefriend) {
        // Only posts a notification carrying this one forum id; the adapter list is not changed in
        // this method.
        ArrayList<Long> removeId = new ArrayList<>();
        removeId.add(mAdapter.get(position).getForumID());
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcPrivacyOrdeleteItem, removeId);
    }

    @Override
    protected void doPrivacyAfterViewChange(long userId) {

    }

    @Override
    protected void doFocusAfterViewChange(int position, boolean isFoces) {
    }

    @Override
    protected void doZanAfterViewChange(final int pos, boolean liked, long forumID) {

    }

    @Override
    public void onItemCommentClick(View view, int position, int childPosition, ResponseFclistBean bean) {

    }

    @Override
    public void onPicDownload(String pics) {
        // Hands the picture string to the inherited downloader unchanged.
        downloadPicToLocal(pics);
    }

    @Override
    public void onVideoClick(int position, FriendsCircleHomeBean bean) {
        // With an active player, tapping the current video only goes fullscreen if its play button
        // is hidden and playback is running; tapping a different item moves the shared texture
        // there.
        if(mLastPlayHolder!=null){
            if (mLastPlayHolder.getAdapterPosition() == position) {
                if ((mLastPlayHolder.itemView.findViewById(R.id.iv_play_button)).getVisibility() == View.INVISIBLE && videoView.isPlaying()) {
                    videoView.enterFullscreen();
                }
            } else {
                // The holder is looked up by adapter position, so the item must be laid out on
                // screen at that moment.
                SmartViewHolder smartViewHolder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                FrameLayout container = (FrameLayout) smartViewHolder.itemView.findViewById(R.id.fl_video);
                changeTextureView(smartViewHolder, container);
            }
        }else {
            SmartViewHolder smartViewHolder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
            FrameLayout container = (FrameLayout) smartViewHolder.itemView.findViewById(R.id.fl_video);
            changeTextureView(smartViewHolder, container);
        }




    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the adapter's last detail position to -1000 when the screen comes back into view.
        mAdapter.setLastDetailPos(-1000);
        // Re-checks inline playback after one second, giving the list time to lay out after
        // returning from another screen.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                whetherPlay();
            }
        }, 1000);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.fcLikeAndComment) {
            // args[0] is a list of forum ids. Every id is checked against every loaded item, so
            // the work is ids times items.
            ArrayList<Long> fcids = (ArrayList<Long>) args[0];
            for (int j = 0; j < fcids.size(); j++) {
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    //发送了回复或者点赞的时候刷新本页面
                    if (mAdapter.get(i).getForumID() == fcids.get(j)) {
                        // Counts change only when exactly three args are sent: the ids, a reply or
                        // like bean, and a boolean for added or removed.
                        if (args.length == 3) {
                            if (args[1] == null) {
                               continue;
                            }
                            if (args[1] instanceof FcReplyBean) {
                                KLog.d("-----------" + args[2]);
                                // true adds one and false removes one, so a reply count of 5
                                // becomes 6 or 4; only the matching row is redrawn.
                                if ((boolean) args[2]) {
                                    mAdapter.getDataList().get(i).setReplyCount(mAdapter.getDataList().get(i).getReplyCount() + 1);
                                } else {
                                    mAdapter.getDataList().get(i).setReplyCount(mAdapter.getDataList().get(i).getReplyCount() - 1);
                                }
                                mAdapter.notifyItemChanged(i);
                            } else if (args[1] instanceof FcLikeBean) {
                                // Same rule for likes: a bean of type FcLikeBean changes likeCount
                                // instead of replyCount.
                                if ((boolean) args[2]) {
                                    mAdapter.getDataList().get(i).setLikeCount(mAdapter.getDataList().get(i).getLikeCount() + 1);
                                } else {
                                    mAdapter.getDataList().get(i).setLikeCount(mAdapter.getDataList().get(i).getLikeCount() - 1);
                                }
                                mAdapter.notifyItemChanged(i);
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.fc_my_attention;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_fc_attention_user;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Drops the holder reference before releasing the player so no later callback touches an
        // old item view.
        mLastPlayHolder = null;
        if (videoView != null) {
            videoView.release();
        }
        // Matches the addObserver call in initView.
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.fcLikeAndComment);
        // Cancels any in-flight feed requests sent under TAG, so their callbacks do not touch
        // views after destroy.
        RxHelper.getInstance().unSubscribeTask(TAG);
    }

    /******************************************************************************************************************/
    //朋友圈视频播放

    private FrameLayout fullscreenVideoContainer;
    /**
     * One shared player for all items; its texture view is moved between item containers and the
     * fullscreen overlay.
     */
    private PlayerUtils videoView;
    /**
     * Window position of the playing item's video container, saved on entering fullscreen and used
     * as the target when exiting.
     */
    private int miVideoLeft;
    private int miVideoTop;

    /**
     * Top and bottom window y of the play band set in initView; a video plays only when its whole
     * container lies between them.
     */
    private int mYTop;
    private int mYBottom;
    /**
     * Ratio of the item container's size to the real screen size; the enter animation starts at
     * these values and the exit animation returns to them.
     */
    private float mfstartXScale;
    private float mfstartYScale;
    private AnimatorSet mCurrentAnimation;
    /**
     * Pending delayed call that leaves player fullscreen after the exit animation has started.
     */
    private Runnable mExitFullscreenRunnable;
    /**
     * Orientation requested before entering fullscreen, restored when leaving it.
     */
    private int prevOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private RecyclerView mRecyclerView;
    /**
     * true when the last scroll had dy > 0. It picks whether whetherPlay walks visible items from
     * first to last or from last to first.
     */
    private boolean mblnScrollUp = true;

    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Resets the running offset at the top so it does not drift away from the real list
            // position.
            if (!mRecyclerView.canScrollVertically(-1)) {//滑到了顶端
                tempY = 0;
            }
            // Running sum of vertical scroll distance since the list was last at its top.
            tempY += dy;
            if (dy > 0) {
                mblnScrollUp = true;
            } else {
                mblnScrollUp = false;
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only an idle list is checked, so videos do not start and stop during a fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                whetherPlay();
            }
        }
    };
    int tempY = 0;
    private SmartRefreshLayout smartRefreshLayout;

    //播放器
    private void createVideoPlayer() {
        // The delegate callbacks that do nothing or return null leave inline mode unhandled here;
        // fullscreen, play state and permissions are handled.
        videoView = PlayerUtils.getPlayer(getParentActivity(), new PlayerUtils.WebPlayerViewDelegate() {

            @Override
            public void onInitFailed() {

            }

            @Override
            public boolean checkInlinePermissions() {
                // Uses this fragment's overlay-permission check, which may show a dialog.
                return AttentionFcListActivity.this.checkInlinePermissions();
            }

            @Override
            public void onInlineSurfaceTextureReady() {
            }

            @Override
            public TextureView onSwitchInlineMode(View controlsView, boolean inline, float aspectRatio, int rotation, boolean animated) {
                return null;
            }


            @Override
            public void prepareToSwitchInlineMode(boolean inline, Runnable switchInlineModeRunnable, float aspectRatio, boolean animated) {

            }

            @Override
            public TextureView onSwitchToFullscreen(View controlsView, boolean fullscreen, float aspectRatio, int rotation, boolean byButton) {
                // Entering: the overlay gets a black background and the shared texture and
                // progress view before the scale animation starts.
                if (fullscreen) {
                    fullscreenVideoContainer.setVisibility(View.VISIBLE);
                    fullscreenVideoContainer.setAlpha(1.0f);
                    fullscreenVideoContainer.setBackgroundColor(0xff000000);
                    // Texture height that keeps the video's aspect at full display width. For
                    // example, 1080 / (16 / 9) gives 607 px, centered vertically.
                    int padding = (int) (AndroidUtilities.displaySize.x / aspectRatio);
                    fullscreenVideoContainer.addView(videoView.getTextureView(), LayoutHelper.createFrameByPx(ViewGroup.LayoutParams.MATCH_PARENT, padding, Gravity.CENTER, 0, 0, 0, 0));
                    fullscreenVideoContainer.addView(videoView.getProgressView(), LayoutHelper.createFrame(48, 48, Gravity.CENTER));
                    enterFullScreenAnim();
                    if (getParentActivity() != null) {
                        try {
                            // Saved even if the user did not press the button, so exiting always
                            // restores what was requested before.
                            prevOrientation = getParentActivity().getRequestedOrientation();
                            if (byButton) {
                                WindowManager manager = (WindowManager) getParentActivity().getSystemService(Activity.WINDOW_SERVICE);
                                int display = manager.getDefaultDisplay().getRotation();
                                // Only a button press forces orientation: a display turned 270
                                // degrees gets reverse portrait, any other rotation gets portrait.
                                if (display == Surface.ROTATION_270) {
                                    getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                } else {
                                    getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            }

                            // Hides the status bar and lays the content under it for the
                            // fullscreen video.
                            fragmentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                    }
                } else {
                    // Leaving: the overlay is hidden, the system UI flags are cleared and the
                    // saved orientation comes back.
                    fullscreenVideoContainer.setVisibility(View.INVISIBLE);
                    if (getParentActivity() != null) {
                        try {
                            fragmentView.setSystemUiVisibility(0);
                            getParentActivity().setRequestedOrientation(prevOrientation);
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                    }
                }
                // Returns null in both cases; the texture is attached to the overlay directly
                // above instead of being returned.
                return null;
            }

            @Override
            public void onSharePressed() {
            }

            @Override
            public void onPlayStateChanged(PlayerUtils player, boolean isReady, int playbackState) {
                // When playbackState is 3, the current item's thumbnail is hidden so the video
                // shows through.
                if (playbackState == 3 && mLastPlayHolder != null) {
                    mLastPlayHolder.itemView.findViewById(R.id.video_thumb).setVisibility(View.INVISIBLE);
                }
                // Keeps the screen on only while the player reports ready; errors from a missing
                // activity are logged and ignored.
                if (isReady) {
                    try {
                        getParentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                } else {
                    try {
                        getParentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                }
            }

            @Override
            public ViewGroup getTextureViewContainer() {
                return null;
            }

            @Override
            public void onVideoSizeChanged(float aspectRatio, int rotation) {
            }
        });
        // The player's own view and controls stay hidden, because only its texture view is placed
        // into item containers.
        videoView.setVisibility(View.INVISIBLE);
        videoView.getControlsView().setVisibility(View.GONE);
    }


    @Override
    public boolean onBackPressed() {
        // In fullscreen, back only starts the exit animation and returns false without calling the
        // superclass.
        if (videoView.isInFullscreen()) {
            exitFullScreenAnim();
            return false;
        }
        return super.onBackPressed();
    }

    public boolean checkInlinePermissions() {
        // Overlay permission is implied below API 23 or once granted. Otherwise a dialog linking
        // to this package's overlay settings is shown and false is returned.
        if (getParentActivity() == null) {
            return false;
        } else if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(getParentActivity())) {
            return true;
        }
        new AlertDialog.Builder(getParentActivity())
                .setTitle(LocaleController.getString("AppName", R.string.AppName))
                .setMessage(LocaleController.getString("PermissionDrawAboveOtherApps", R.string.PermissionDrawAboveOtherApps))
                .setPositiveButton(LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings), (dialog, which) -> {
                    // Checked again on click, because the activity may be gone by the time the
                    // dialog button is pressed.
                    if (getParentActivity() == null) {
                        return;
                    }
                    getParentActivity().startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getParentActivity().getPackageName())));
                }).show();
        return false;
    }

    private void exitFullScreenAnim() {
        // Shows the action bar again, which enterFullScreenAnim hid.
        actionBar.setVisibility(View.VISIBLE);
        // Cancels a running enter animation, so the container animates from where it is now toward
        // the saved item position.
        if (mCurrentAnimation != null)
            mCurrentAnimation.cancel();
        // Clears the black backdrop so the list shows through while the container shrinks.
        fullscreenVideoContainer.setBackgroundColor(0);


        AnimatorSet set = new AnimatorSet();
        // Scale works around the top-left pivot set on enter, so X, Y and scale together land on
        // the item's saved window position.
        set.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X, miVideoLeft))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y, miVideoTop))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, "alpha", 1.0f, -0.5f))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale));
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimation = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimation = null;
            }
        });

        set.start();
        // exitFullscreen runs at 170 ms, shortly before the 200 ms animation would end. A later
        // enter or exit drops this pending step.
        if (mExitFullscreenRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(mExitFullscreenRunnable);
        }
        mExitFullscreenRunnable = new Runnable() {
            @Override
            public void run() {
                mExitFullscreenRunnable = null;
                videoView.exitFullscreen();
            }
        };
        AndroidUtilities.runOnUIThread(mExitFullscreenRunnable, 170);
        // Stored so the next enter or exit can cancel it; the listener clears it when the
        // animation ends or is cancelled.
        mCurrentAnimation = set;
    }

    private void enterFullScreenAnim() {
        // Drops a pending exit step so a quick re-enter is not undone when that step runs.
        if (mExitFullscreenRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(mExitFullscreenRunnable);
            mExitFullscreenRunnable = null;
        }
        actionBar.setVisibility(View.GONE);
        // Without a current item there is no start position, so the overlay just appears without
        // animating.
        if (mLastPlayHolder != null) {
            if (mCurrentAnimation != null) {
                mCurrentAnimation.cancel();
            }
            int[] listPosition = new int[2];

            FrameLayout mConvertView = ((FrameLayout) mLastPlayHolder.itemView.findViewById(R.id.fl_video));

            // Window coordinates match the overlay's X and Y, which the animation drives from the
            // item position to 0.
            mConvertView.getLocationInWindow(listPosition);
            int vidioWidth = mConvertView.getWidth();//视频控件的宽
            int videoHeight = mConvertView.getHeight();//视频控件的高

            int realMaxWidth = AndroidUtilities.getRealScreenSize().x;//设备屏幕最大宽度
            int realMaxHeight = AndroidUtilities.getRealScreenSize().y;//设备屏幕最大高度

            miVideoLeft = listPosition[0];
            miVideoTop = listPosition[1];
            // Both branches compute the same per-axis ratios. For a 1080x607 container on a
            // 1080x2340 screen, X scale is 1.0 and Y scale is about 0.26.
            if ((float) realMaxWidth / (float) realMaxHeight > (float) vidioWidth / (float) videoHeight) {
                //按宽、高分别计算缩放
                mfstartXScale = (float) vidioWidth / (float) realMaxWidth;
                mfstartYScale = (float) videoHeight / (float) realMaxHeight;
            } else {
                mfstartXScale = (float) vidioWidth / (float) realMaxWidth;
                mfstartYScale = (float) videoHeight / (float) realMaxHeight;
            }

            // Pivot at the top-left corner, so a scaled container at (miVideoLeft, miVideoTop)
            // covers exactly the item's area at the start.
            fullscreenVideoContainer.setPivotX(0f);
            fullscreenVideoContainer.setPivotY(0f);

            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X, miVideoLeft, 0.0f))
                    .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y, miVideoTop, 0.0f))
                    .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale, 1.0f))
                    .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale, 1.0f));
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mCurrentAnimation = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCurrentAnimation = null;
                }
            });
            set.start();
            mCurrentAnimation = set;
        }

    }

    /**
     * Item that last received the shared texture; null until a video first plays and again after
     * destroy.
     */
    private SmartViewHolder mLastPlayHolder = null;// 最后的播放器
    private int toorbarHight;//actionbar

    private void whetherPlay() {
        // Needs visible positions, so only a LinearLayoutManager is handled.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstView = manager.findFirstVisibleItemPosition();
            int lastView = manager.findLastVisibleItemPosition();
            KLog.d("---------lasttView" + lastView + "    " + firstView);
            // Visits every visible position once. For first 3 and last 6 it checks 3 to 6 when
            // scrolling up, otherwise 6 down to 3.
            for (int i = 0; i <= lastView - firstView; i++) {
                SmartViewHolder holder = null;
                if (mblnScrollUp) {
                    holder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(firstView + i);
                } else {
                    holder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(lastView - i);
                }
                // Items whose view tag is a string starting with "http" count as videos; the tag
                // is the URL that changeTextureView loads.
                if (holder != null && holder.itemView.getTag() != null && String.valueOf(holder.itemView.getTag()).startsWith("http")) {
                    calcVideoView(holder);
                }
            }

            // If the current item scrolled out of the visible range, the shared player is paused
            // and its texture hidden.
            if (mLastPlayHolder != null && (mLastPlayHolder.getAdapterPosition() > lastView || mLastPlayHolder.getAdapterPosition() < firstView)) {
                setStopPlayState(mLastPlayHolder, true);
            }
        }
    }

    private void calcVideoView(SmartViewHolder holder) {
        FrameLayout container = (FrameLayout) holder.itemView.findViewById(R.id.fl_video);
        AbsVideoPlayerView player = holder.itemView.findViewById(R.id.video_player_view);

        int[] listPosition = new int[2];

        //判断视频是否完整处于屏幕的播放区域内
        container.getLocationInWindow(listPosition);
        KLog.d("---------位置" + mYTop + "   " + mYBottom);
        // Needs the whole container inside the band. With band 213 to 933, top 300 and height 500
        // (bottom 800) plays; top 500 (bottom 1000) does not.
        if (listPosition[1] > mYTop && listPosition[1] + container.getHeight() < mYBottom) {
            // A container tagged "playing" is skipped so an already started item is not restarted
            // on each idle check.
            if (container.getTag() == null || !String.valueOf(container.getTag()).equals("playing")) {
                player.newStartplay();
            }
        } else {
            // Out of band and not the current item: only its thumbnail and play button are
            // restored, and the shared player keeps running.
            if (mLastPlayHolder != null && mLastPlayHolder != holder) {
                setStopPlayState(holder, false);
            }
        }
    }

    private void changeTextureView(SmartViewHolder holder, FrameLayout container) {
        // Guards only the container; the holder itself must not be null here.
        if (container == null) return;
        holder.itemView.findViewById(R.id.iv_play_button).setVisibility(View.INVISIBLE);
        videoView.getTextureView().setVisibility(View.VISIBLE);
        // The "playing" tag stops calcVideoView from starting this item again; setStopPlayState
        // sets it back to "pause".
        container.setTag("playing");
        videoView.setTextureViewContainer(container);
        if (holder.itemView.getTag() != null)
            videoView.loadVideo(VideoCacheUtils.getProxyUrl(getParentActivity(), String.valueOf(holder.itemView.getTag())), null, null, null, true);
        // The previous item only gets its idle UI back and is not paused, since the shared player
        // now serves the new item.
        if (mLastPlayHolder != null && mLastPlayHolder != holder) {
            setStopPlayState(mLastPlayHolder, false);
        }
        mLastPlayHolder = holder;
    }

    /**
     * Puts an item back to its idle look. Passing true also pauses the shared player and hides its
     * texture, as used when the item leaves the screen or the fragment pauses.
     */
    private void setStopPlayState(SmartViewHolder holder, boolean isRecyclerViewReste) {
        holder.itemView.findViewById(R.id.fl_video).setTag("pause");
        holder.itemView.findViewById(R.id.video_thumb).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.iv_play_button).setVisibility(View.VISIBLE);
        if (isRecyclerViewReste) {
            videoView.pause();
            videoView.getTextureView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fully stops playback when leaving the screen; onResume checks again after a delay
        // whether a visible video should play.
        if (mLastPlayHolder != null) {
            setStopPlayState(mLastPlayHolder, true);
        }
    }

}
