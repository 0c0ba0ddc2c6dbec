/*
 * Shows the signed-in user's own posts as a paged list and auto-plays one inline video at a time,
 * with animated fullscreen playback. initData asks the presenter for the first page of 20, and
 * getFCListSucc or getFCListFailed passes a page to setData, which fills the adapter; a failed
 * first page falls back to the local cache. Row 0 is always a blank placeholder bean that the
 * adapter draws as the header, so loops over posts start at index 1. The visibility of lin_empty
 * decides whether the header views (counts, followed avatars, background) are read from row 0 or
 * from the empty layout. One shared player's texture view moves between rows, and mLastPlayHolder
 * records which row holds it.
 */
package me.allator.ui.hui.friendscircle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.bean.FriendsCircleHomeBean;
import com.jalriza.comm.net.bean.ResponseFcActionCountBean;
import com.jalriza.comm.net.bean.ResponseFcAttentionFriendsBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.mvp.contract.CommonFCContract;
import com.jalriza.comm.net.mvp.presenter.FriendsFCPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.socks.library.KLog;

import java.util.ArrayList;

import me.allator.javaBean.fc.ResponseFclistBeanUser;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ContactsController;
import me.allator.messenger.FileLog;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.utils.PlayerUtils;
import me.allator.messenger.utils.VideoCacheUtils;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.adapter.MyFCAdapter;
import me.allator.ui.hui.adapter.SmartViewHolder;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import me.allator.ui.hui.friendscircle.fcHelper.FcDialogUtil;
import me.allator.ui.hui.friendscircle.fcHelper.StringUtils;
import me.allator.ui.hui.friendscircle.fcInterface.FcPublishListener;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;
import me.allator.ui.hui.friendscircle.okhttphelper.GlideUtils;
import me.allator.ui.hui.friendscircle.player.view.AbsVideoPlayerView;
import me.allator.ui.hviews.dialogs.Util;

public class MyFriendsCircleActivity extends CommonFcListActivity
        implements FriendsCircleClickListener, FcPublishListener, NotificationCenter.NotificationCenterDelegate, CommonFCContract.IFriendsFCView {

    /**
     * Posts list whose layout manager is the inherited layoutManager field, set in initView; other
     * methods reach the header through layoutManager.findViewByPosition(0).
     */
    private RecyclerView mRecyclerView;

    /**
     * Current user's avatar, drawn once in initData with a 35dp corner radius.
     */
    private BackupImageView user_head;

    private TextView user_name;

    /**
     * Tapping this area opens the followed-users list, the same screen as onPageChange type 20.
     */
    private RelativeLayout rel_my_attention;

    /**
     * This and the next three count views are looked up again on every setAccountData call,
     * because they live either in header row 0 or in the empty layout.
     */
    private TextView txt_post_num;

    private TextView txt_attention_num;

    private TextView txt_getZan_num;

    private TextView txt_fans_num;

    /**
     * Background image in the empty layout; setBG loads into it in both of its branches, and
     * tapping it opens the inherited bottom sheet.
     */
    private ImageView img_empty_bg;

    /**
     * Holds whichever avatar drawable was created last, by initData or by setHeadImg.
     */
    private AvatarDrawable avatarDrawable;

    private Toolbar toolbar;//工具条控件

    /**
     * Scroll distance in pixels (45dp) past which onScrolled paints the toolbar fully white.
     */
    private  int toorbarHight; //Toolbar 高度

    private ImageView iv_back; //返回键

    private TextView tv_title; // 标题

    /**
     * Used as a state flag across the class: GONE means the list is shown and the header views are
     * in adapter row 0; VISIBLE means there are no posts and the header views are in the fragment
     * layout.
     */
    LinearLayout lin_empty;

    /**
     * Receives the player's texture and progress views when the player switches to fullscreen; it
     * is animated from the row's frame to the full window and back.
     */
    private FrameLayout fullscreenVideoContainer;

    /**
     * Pull to refresh resets pageNo to 0; load more stays enabled only while the last page came
     * back full (20 items).
     */
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Adapter whose list always starts with the placeholder header bean once data is shown.
     */
    private MyFCAdapter mAdapter;

    /**
     * Created in initData with this screen as its view; results come back through the getXxxSucc,
     * getFCListFailed and onError callbacks.
     */
    private FriendsFCPresenter mPresenter;

    private ImageView mIvPublish;

    /**
     * Single player shared by all rows; changeTextureView moves its texture view into the frame of
     * the row that should play.
     */
    private PlayerUtils videoView;
    /**
     * Requested orientation saved on entering fullscreen and restored on leaving it.
     */
    private int prevOrientation = 1;
    /**
     * Set from the sign of the last scroll dy; whetherPlay walks visible rows top-down when true
     * and bottom-up when false.
     */
    private boolean mblnScrollUp = true;
    /**
     * Row whose fl_video frame last received the texture view; null until the first play and
     * cleared in onFragmentDestroy.
     */
    private SmartViewHolder mLastPlayHolder = null;

    /**
     * Vertical band, in window pixels, that a video frame must fit inside to start playing: from
     * 1/8 to 4/8 of the real screen height. On a 2400 px screen that is 300 to 1200.
     */
    private int mYTop,mYBottom;

    /**
     * Number of pages received so far; 0 means the next response is treated as the first page and
     * replaces the list.
     */
    private int pageNo = 0;

    /**
     * 列表滚动距离，用于控制Toolbar背景色和标题颜色的渐变
     */
    int tempY = 0;

    /**
     * Scroll distance over which the toolbar colours fade in: at tempY 75 the fraction is 75 / 150
     * = 0.5, halfway between transparent and the target colour.
     */
    float duration = 150;

    ArgbEvaluator evaluator = new ArgbEvaluator();

    /**
     * The layout supplies its own toolbar, so the inherited action bar is hidden.
     */
    @Override
    protected void initActionBar() {
        actionBar.setVisibility(View.GONE);
    }


    /**
     * Finds views and wires their clicks, sets up the play band, and creates the player. The
     * inherited layoutManager is assigned here, before anything reads row 0 through it.
     */
    @Override
    protected void initView() {
        mIvPublish = fragmentView.findViewById(R.id.img_release_friends_circle);
        rel_my_attention = fragmentView.findViewById(R.id.rel_my_attention);
        lin_empty = fragmentView.findViewById(R.id.lin_empty);
        img_empty_bg = fragmentView.findViewById(R.id.img_empty_bg);
        user_head = fragmentView.findViewById(R.id.iv_head);
        user_head.setRoundRadius(AndroidUtilities.dp(35));
        user_name = fragmentView.findViewById(R.id.user_name);
        mRecyclerView = fragmentView.findViewById(R.id.rec);
        // Stored in the inherited field so that setBG, setAccountData and getUserFocusFirendSucc
        // can reach the header row later.
        layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager((LinearLayoutManager) layoutManager);
        smartRefreshLayout = fragmentView.findViewById(R.id.smartRefreshLayout);
        toolbar = (Toolbar) fragmentView.findViewById(R.id.toolbar);//    设置顶部Toolbar
        iv_back = (ImageView) fragmentView.findViewById(R.id.iv_back);//    设置返回键
        tv_title = (TextView) fragmentView.findViewById(R.id.tv_title);//    设置控件标题
        // 通过iv_back，监听我们的返回按钮
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFragment();
            }
        });

        img_empty_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });

        rel_my_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  打开关注用户列表/
                AttentionFcListActivity attentionFcListActivity = new AttentionFcListActivity();
                presentFragment(attentionFcListActivity);
            }
        });

        // This container stays empty until the player switches to fullscreen, and keeping the
        // screen on here covers fullscreen playback.
        fullscreenVideoContainer = fragmentView.findViewById(R.id.fl_full_screen);
        fullscreenVideoContainer.setKeepScreenOn(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fullscreenVideoContainer.setFitsSystemWindows(true);
        }
        fullscreenVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitFullScreenAnim();
            }
        });

        initImmersionBar();
        mImmersionBar.titleBar(toolbar).init();

        // The listener drives both the toolbar fade and the autoplay check when scrolling stops.
        mRecyclerView.addOnScrollListener(listener);

        // 获取 toorbar 的高度
        toorbarHight = (int) Util.dp2px(mContext, 45);

        // The publish screen gets this fragment as its listener, so a successful post comes back
        // through doAfterPublishSuccess and is inserted without reloading.
        mIvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishActivity publishActivity = new PublishActivity();
                publishActivity.setFcPublishListener(MyFriendsCircleActivity.this);
                presentFragment(publishActivity);
            }
        });

        // Example: a 2400 px real height gives 300, so mYTop = 300 and mYBottom = 300 + 900 =
        // 1200.
        int screenHeight = AndroidUtilities.getRealScreenSize().y/8;
        mYTop = screenHeight;
        mYBottom = screenHeight+screenHeight*3;

        // Called last because the player delegate's fullscreen handling uses
        // fullscreenVideoContainer, which must already be found.
        createVideoPlayer();
    }

    /**
     * Registers for three global notifications, builds the empty adapter, draws the user's avatar
     * and name, and sends the first page request.
     */
    @Override
    protected void initData() {
        // These three observers are removed again in onFragmentDestroy.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.fcAboutFocusUser);
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.fcLikeAndComment);
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.fcPrivacyOrdeleteItem);
        // 初始加载。默认无数据
        lin_empty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with an empty list; setData or doAfterPublishSuccess adds the
        // placeholder header row.
        mAdapter = new MyFCAdapter(new ArrayList<>(), R.layout.item_my_friends_circle,
                getParentActivity(), this, fragmentView, this);
        mAdapter.setIsShowMoreOpeate(true);
        getBG(getUserConfig().getCurrentUser().id,false);
        mRecyclerView.setAdapter(mAdapter);

        // The avatar and name are only set when a current user exists; the name is passed through
        // handleTextName with a limit of 12.
        TLRPC.User user = getUserConfig().getCurrentUser();
        KLog.d("---------用户"+(user==null));
        if (user != null) {
            avatarDrawable = new AvatarDrawable(user, true);
            user_head.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
            user_name.setText(StringUtils.handleTextName(ContactsController.formatName(user.first_name, user.last_name), 12));
        }

        mPresenter = new FriendsFCPresenter(this);

        // Refresh sets pageNo back to 0 before requesting, so the response replaces the list; load
        // more keeps pageNo, so the response is appended.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 0;
                getFcPageList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getFcPageList();
            }
        });

        // 先请求接口，失败查库
        getFcPageList();
    }

    /**
     * Used only when the first page request fails: shows the cached post list through setData.
     * pageNo is still 0, so the cache replaces the list.
     */
    private void getDBCache() {
        ArrayList<ResponseFclistBean> mFriendsCircleHomeBeans = DatabaseInstance.queryFcUserList();

        setData(mFriendsCircleHomeBeans);
    }


    /**
     * 检测播放视频
     */
    private void whetherPlay() {
        // Only a LinearLayoutManager gives visible positions; with any other manager nothing is
        // checked.
        if (layoutManager instanceof LinearLayoutManager) {
            int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int lastItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // 当前页面的所有条目
            for (int i = 0; i <= lastItem - firstItem; i++) {
                SmartViewHolder holder = null;
                if (mblnScrollUp) {
                    holder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(firstItem + i);
                } else {
                    holder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(lastItem - i);
                }

                /*判断条目是否带有视频地址*/
                if (holder != null && holder.itemView.getTag() != null && String.valueOf(holder.itemView.getTag()).startsWith("http")) {
                    calcVideoView(holder);
                }
            }
            // If the row holding the player has left the visible range, the player is paused and
            // its texture hidden, so audio does not continue off screen.
            if (mLastPlayHolder != null && (mLastPlayHolder.getAdapterPosition() > lastItem || mLastPlayHolder.getAdapterPosition() < firstItem)) {
                setStopPlayState(mLastPlayHolder, true);
            }
        }
    }

    /**
     * 视频区域位于屏幕指定范围内时开始播放，否则停止
     */
    private void calcVideoView(SmartViewHolder holder) {
        FrameLayout frameLayout = holder.itemView.findViewById(R.id.fl_video);
        AbsVideoPlayerView videoPlayer = holder.itemView.findViewById(R.id.video_player_view);
        int[] position = new int[2];
        frameLayout.getLocationInWindow(position);
        if (position[1] > mYTop && position[1] + frameLayout.getHeight() < mYBottom) {
            if(frameLayout.getTag() == null ||!String.valueOf(frameLayout.getTag()).equals("playing")){
                videoPlayer.newStartplay();
            }
        }else{
            // An out-of-band row is reset only when another row holds the player. The false flag
            // restores its thumbnail and play button without pausing the shared player.
            if(mLastPlayHolder != null && mLastPlayHolder != holder){
                setStopPlayState(holder,false);
            }
        }
    }

    /**
     * 为视频播放器配置播放地址
     */

    private void changeTextureView(SmartViewHolder smartViewHolder, FrameLayout frameLayout) {
        if(frameLayout == null){
            return;
        }
        frameLayout.setTag("playing");
        smartViewHolder.itemView.findViewById(R.id.iv_play_button).setVisibility(View.INVISIBLE);
        TextureView textureView = videoView.getTextureView();
        textureView.setVisibility(View.VISIBLE);
        videoView.setTextureViewContainer(frameLayout);
        if (smartViewHolder.itemView.getTag() != null) {
            videoView.loadVideo(VideoCacheUtils.getProxyUrl(getParentActivity(),String.valueOf(smartViewHolder.itemView.getTag())), null,null, null,true);
        }
        if (mLastPlayHolder != null && mLastPlayHolder != smartViewHolder) {
            setStopPlayState(mLastPlayHolder, false);
        }
        mLastPlayHolder = smartViewHolder;
    }

    /**
     * 停止播放
     */
    private void setStopPlayState(SmartViewHolder smartViewHolder,boolean isPause) {
        smartViewHolder.itemView.findViewById(R.id.fl_video).setTag("pause");
        smartViewHolder.itemView.findViewById(R.id.video_thumb).setVisibility(View.VISIBLE);
        smartViewHolder.itemView.findViewById(R.id.iv_play_button).setVisibility(View.VISIBLE);
        if(isPause){
            videoView.pause();
            videoView.getTextureView().setVisibility(View.GONE);
        }
    }

    /**
     * Requests 20 posts for the current user. The first page sends forum id 0; later pages send
     * the adapter's last forum id and an offset of pageNo * 20, so pageNo 2 sends "40".
     */
    private void getFcPageList() {
        String userID = String.valueOf(getUserConfig().getCurrentUser().id);
        String forumID;
        if(pageNo == 0){
            forumID = String.valueOf(0);
        }else{
            forumID = String.valueOf(mAdapter.getEndListId());
        }
        String pagenum = String.valueOf((pageNo*20));

        mPresenter.getFCList(userID,String.valueOf(20),forumID,pagenum);
    }

    /**
     * A null list is ignored. For the first page, an empty list shows the empty layout and turns
     * load more off; otherwise the placeholder header is put in front and the list replaces the
     * adapter's data. The passed list itself is cleared and refilled.
     */
    private void setData(ArrayList<ResponseFclistBean> mFriendsCircleHomeBeans) {
        if(mFriendsCircleHomeBeans == null){
            return;
        }
        if(pageNo == 0){
            if(mFriendsCircleHomeBeans.size() == 0){
                lin_empty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                smartRefreshLayout.setEnableLoadMore(false);
            }else{
                lin_empty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);

                // The blank bean takes adapter position 0 for the header; every loop over posts in
                // this class starts at index 1 because of it.
                ArrayList<ResponseFclistBean> tempList = new ArrayList<>();
                tempList.add(new ResponseFclistBean());
                tempList.addAll(mFriendsCircleHomeBeans);
                mFriendsCircleHomeBeans.clear();
                mFriendsCircleHomeBeans.addAll(tempList);
                mAdapter.refresh(mFriendsCircleHomeBeans);
                // The size is checked after the header is added, so the header row is left out of
                // the count.
                if(mFriendsCircleHomeBeans.size() - 1 < 20){
                    smartRefreshLayout.setEnableLoadMore(false);
                }else{
                    smartRefreshLayout.setEnableLoadMore(true);
                }
            }
        }else{
            if(mFriendsCircleHomeBeans.size() < 20){
                smartRefreshLayout.setEnableLoadMore(false);
            }else{
                smartRefreshLayout.setEnableLoadMore(true);
            }
            mAdapter.loadMore(mFriendsCircleHomeBeans);
        }

    }

    /**
     * Maps the adapter's action codes: 10 and 11 change an item's privacy to 1 or 2, 12 asks
     * before deleting, 30 opens the bottom sheet, and 20 opens the followed-users list.
     */
    @Override
    public void onPageChange(int type, int positon, ResponseFclistBean bean) {
        switch (type) {
            case 10:
                setFcItemPrivate(bean, 1, positon);
                break;
            case 11:
                setFcItemPrivate(bean, 2, positon);
                break;
            case 12:
                FcDialogUtil.chooseIsDeleteMineItemDialog(this,view -> doDeleteFc(positon,bean),null);
                break;
            case 30:
                showBottomSheet();
                break;
            case 20://跳转到关注用户列表
                AttentionFcListActivity attentionFcListActivity = new AttentionFcListActivity();
                presentFragment(attentionFcListActivity);
        }
    }

    @Override
    protected void doitemPrivacyAfter(int position, int priv) {
        mAdapter.get(position).setRight(priv);
    }

    @Override
    public void onItemCommentClick(View view, int position, int childPosition, ResponseFclistBean bean) {

    }

    @Override
    public void onItemClick(int position, ResponseFclistBean bean) {
        /**跳转到详情页面*/
        KLog.d("------onItemClick-" + position);
        if (mLastPlayHolder != null) {
            setStopPlayState(mLastPlayHolder, true);
        }
        FriendsCircleDetailActivity detailActivity = new FriendsCircleDetailActivity(mAdapter.get(position).getForumID(),mAdapter.get(position).getOwnerUserID());

        presentFragment(detailActivity);
    }

    @Override
    public void onPicDownload(String url) {
        downloadPicToLocal(url);
    }

    @Override
    public void onVideoClick(int position, FriendsCircleHomeBean mFriendsCircleHomeBean) {
        if (mLastPlayHolder != null) {
            if (mLastPlayHolder.getAdapterPosition() == position) {
                if(mLastPlayHolder.itemView.findViewById(R.id.iv_play_button).getVisibility() == View.INVISIBLE && videoView.isPlaying()){
                    videoView.enterFullscreen();
                }
            } else {
                SmartViewHolder viewHolder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                changeTextureView(viewHolder, (FrameLayout) viewHolder.itemView.findViewById(R.id.fl_video));
            }
        } else {
            SmartViewHolder viewHolder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
            changeTextureView(viewHolder, (FrameLayout) viewHolder.itemView.findViewById(R.id.fl_video));
        }

    }

    @Override
    protected void doDeleteItemAfterViewChange(int position, boolean isAheadReq) {
        if(!isAheadReq){
            DatabaseInstance.deleteFcHomeItemById(mAdapter.get(position).getForumID());
            DatabaseInstance.deleteFcUserItem(mAdapter.get(position));
        }

        ArrayList<Long> forumids = new ArrayList<>();
        forumids.add(mAdapter.get(position).getForumID());
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcPrivacyOrdeleteItem,forumids);

        getActionCount();
    }

    @Override
    protected void doFocusAfterViewChange(int position, boolean focus) {

    }

    @Override
    protected void doPrivacyAfterViewChange(long userId) {

    }

    @Override
    protected void doZanAfterViewChange(int pos, boolean liked, long forumID) {

    }

    @Override
    public void doAfterPublishSuccess(ResponseFclistBean bean) {
        DatabaseInstance.saveUser(bean);
        DatabaseInstance.saveHome(bean);
        if(lin_empty.getVisibility() == View.GONE){
            // 插入到头部条目之后
            mAdapter.getDataList().add(1, bean);
            mAdapter.notifyItemInserted(1);
            //为了刷新插入数据下面数据
            mAdapter.notifyItemRangeChanged(1, (mAdapter.getCount() - 1));
            mRecyclerView.scrollToPosition(0);
        }else{
            ArrayList<ResponseFclistBean> data = new ArrayList<>();
            data.add(new ResponseFclistBean());
            data.add(bean);
            mAdapter.refresh(data);
            lin_empty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void setBG(String url) {
        try {
            if(lin_empty.getVisibility() == View.GONE){
                GlideUtils.load(url, fragmentView, img_empty_bg, R.drawable.friends_cricle_bg);
                ImageView headimg = layoutManager.findViewByPosition(0).findViewById(R.id.img_fc_bg);
                GlideUtils.load(url, fragmentView, headimg, R.drawable.friends_cricle_bg);
            }else{
                GlideUtils.load(url, fragmentView, img_empty_bg, R.drawable.friends_cricle_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared player with a delegate where only the permission check, the fullscreen
     * switch and the play-state callback act; the other callbacks do nothing. The player view
     * starts hidden and its controls stay gone, so rows show only their own thumbnails and
     * buttons.
     */
    private void createVideoPlayer() {
        videoView = PlayerUtils.getPlayer(getParentActivity(), new PlayerUtils.WebPlayerViewDelegate() {
            @Override
            public boolean checkInlinePermissions() {
                return MyFriendsCircleActivity.this.checkInlinePermissions();
            }

            @Override
            public ViewGroup getTextureViewContainer(){return null;}

            @Override
            public void onInitFailed(){

            }

            @Override
            public void onInlineSurfaceTextureReady(){

            }

            @Override
            public void prepareToSwitchInlineMode(boolean shouldAnimate, Runnable setVisibilityRunnable, float aspectRatio, boolean animated) {
            }

            @Override
            public TextureView onSwitchInlineMode(View controlsView, boolean inline, float aspectRatio, int rotation, boolean animated){
                return null;
            }

            @Override
            public TextureView onSwitchToFullscreen(View controlsView, boolean fullscreen, float aspectRatio, int rotation, boolean animated) {
                // On entering, the texture is added at full display width with height = width /
                // aspectRatio: 1080 px at 16:9 gives about 607 px. A 48dp progress view is centred
                // on top of it.
                if (fullscreen) {
                    fullscreenVideoContainer.setVisibility(View.VISIBLE);
                    fullscreenVideoContainer.setAlpha(1f);
                    fullscreenVideoContainer.setBackgroundColor(0xff000000);
                    int height = (int) (AndroidUtilities.displaySize.x / aspectRatio);
                    fullscreenVideoContainer.addView(videoView.getTextureView(), LayoutHelper.createFrameByPx(LayoutHelper.MATCH_PARENT, height, Gravity.CENTER, 0, 0, 0, 0));
                    fullscreenVideoContainer.addView(videoView.getProgressView(), LayoutHelper.createFrame(48, 48, Gravity.CENTER));
                    enterFullScreenAnim();
                    if (getParentActivity() != null) {
                        try {
                            // The previous orientation is saved before any change so the exit
                            // branch can restore it. When animated, portrait is locked, reversed
                            // if the display is at 270 degrees.
                            prevOrientation = getParentActivity().getRequestedOrientation();
                            if (animated) {
                                WindowManager manager = (WindowManager) getParentActivity().getSystemService(Context.WINDOW_SERVICE);
                                if (manager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                                    getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                } else {
                                    getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            }
                            fragmentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                    }
                } else {
                    // On leaving, the container is only made invisible, and the system UI and
                    // saved orientation are restored. Both branches return null.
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
                return null;
            }

            @Override
            public void onSharePressed() {

            }

            // The row thumbnail is hidden once the player is ready. The window keeps the screen on
            // while playing and releases it otherwise; a missing activity is only logged.
            @Override
            public void onPlayStateChanged(PlayerUtils videoPlayer, boolean playing, int playbackState) {

                // 3: 播放器已就绪
                if(playbackState == 3 && mLastPlayHolder != null){
                    mLastPlayHolder.itemView.findViewById(R.id.video_thumb).setVisibility(View.INVISIBLE);
                }

                if (playing) {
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
            public void onVideoSizeChanged(float aspectRatio, int rotation) {
            }

        });

        videoView.setVisibility(View.INVISIBLE);
        videoView.getControlsView().setVisibility(View.GONE);
    }

    /**
     * Returns true below API 23 or when drawing over other apps is allowed. Otherwise it shows a
     * dialog whose button opens the overlay settings for this package, and returns false. A
     * missing activity also returns false.
     */
    public boolean checkInlinePermissions() {
        if (getParentActivity() == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(getParentActivity())) {
            return true;
        }
        new AlertDialog.Builder(getParentActivity())
                .setTitle(LocaleController.getString("AppName", R.string.AppName))
                .setMessage(LocaleController.getString("PermissionDrawAboveOtherApps", R.string.PermissionDrawAboveOtherApps))
                .setPositiveButton(LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings), (dialog, which) -> {
                    if (getParentActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getParentActivity().getPackageName()));
                    getParentActivity().startActivity(intent);
                })
                .show();
        return false;
    }

    /**
     * Enter or exit animation now running; each new one cancels it first, and its listener clears
     * it when it ends or is cancelled.
     */
    private AnimatorSet mCurrentAnimation;

    /**
     * Pending delayed call that leaves player fullscreen; enterFullScreenAnim cancels it so a
     * quick re-entry is not undone.
     */
    private Runnable mExitFullscreenRunnable;

    /**
     * Position and scale of the row's frame, recorded by enterFullScreenAnim; exitFullScreenAnim
     * animates back to these values.
     */
    private int miVideoLeft;
    private int miVideoTop;
    private float mfstartXScale;
    private float mfstartYScale;

    /**
     * Shrinks the container back to the recorded frame position and scale over 200 ms while fading
     * it out. The background is cleared first, so only the video shrinks.
     */
    private void exitFullScreenAnim() {

        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
        }
        fullscreenVideoContainer.setBackgroundColor(0x0000000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X, miVideoLeft))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y, miVideoTop))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer,View.ALPHA,1f,-0.5f))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale));

        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mCurrentAnimation = null;
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                mCurrentAnimation = null;
            }
        });
        animatorSet.start();
        // The player leaves fullscreen 170 ms into the 200 ms animation. A later enter or exit
        // drops this pending step.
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
        mCurrentAnimation = animatorSet;
    }

    /**
     * Only runs when a row holds the player, since the start geometry comes from that row's
     * fl_video frame. With the pivot at 0,0, scaling is anchored at the top-left corner, so the X
     * and Y start values match the frame's window position.
     */
    private void enterFullScreenAnim(){
        if (mExitFullscreenRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(mExitFullscreenRunnable);
            mExitFullscreenRunnable = null;
        }
        if(mLastPlayHolder != null){
            if (mCurrentAnimation != null) {
                mCurrentAnimation.cancel();
            }
            int[] position = new int[2];
            FrameLayout frameLayout = (FrameLayout) mLastPlayHolder.itemView.findViewById(R.id.fl_video);
            frameLayout.getLocationInWindow(position);
            int width = frameLayout.getWidth();
            int height = frameLayout.getHeight();
            int currentWidth = AndroidUtilities.getRealScreenSize().x;
            int currentHeight = AndroidUtilities.getRealScreenSize().y;
            miVideoLeft = position[0];
            miVideoTop = position[1];
            // Each axis takes its own ratio. For a 1080x2400 screen and a 1000x560 frame the else
            // branch gives about 0.93 on X and 0.23 on Y.
            if((float) currentWidth/currentHeight > (float) width/height){
                mfstartXScale = width/(float)currentWidth;
                mfstartYScale = height/(float)currentHeight;
            }else{
                mfstartXScale = width/(float)currentWidth;
                mfstartYScale = height/(float)currentHeight;
            }
            fullscreenVideoContainer.setPivotX(0);
            fullscreenVideoContainer.setPivotY(0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X,miVideoLeft,0))
                    .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y,miVideoTop,0))
                    .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale, 1f))
                    .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale, 1f));
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    mCurrentAnimation = null;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mCurrentAnimation = null;
                }
            });
            animatorSet.start();
            mCurrentAnimation = animatorSet;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (videoView.isInFullscreen()) {
            exitFullScreenAnim();
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * Asks for the user's post, follow, like and fan counts; the result arrives in
     * getActionCountSucc.
     */
    private void getActionCount() {
        mPresenter.getActionCount(String.valueOf(getUserConfig().getCurrentUser().id));
    }

    /**
     * 显示数量
     */
    private void setAccountData(ResponseFcActionCountBean responseFcActionCountBean) {
        if(layoutManager != null && layoutManager.findViewByPosition(0) != null && lin_empty.getVisibility() == View.GONE){
            txt_post_num = layoutManager.findViewByPosition(0).findViewById(R.id.txt_post_num);
            txt_attention_num = layoutManager.findViewByPosition(0).findViewById(R.id.txt_attention_num);
            txt_getZan_num = layoutManager.findViewByPosition(0).findViewById(R.id.txt_getZan_num);
            txt_fans_num = layoutManager.findViewByPosition(0).findViewById(R.id.txt_fans_num);
        }else{
            txt_post_num = fragmentView.findViewById(R.id.txt_my_fc_post_num);
            txt_attention_num = fragmentView.findViewById(R.id.txt_my_fc_attention_num);
            txt_getZan_num = fragmentView.findViewById(R.id.txt_my_fc_getZan_num);
            txt_fans_num = fragmentView.findViewById(R.id.txt_my_fc_fans_num);
        }
        txt_post_num.setText(String.valueOf(responseFcActionCountBean.getUserPostforumCount()));
        txt_attention_num.setText(String.valueOf(responseFcActionCountBean.getUserFocus()));
        txt_getZan_num.setText(String.valueOf(responseFcActionCountBean.getFirendLikeCount()));
        txt_fans_num.setText(String.valueOf(responseFcActionCountBean.getUserFans()));

    }

    /**
     * Asks for the users the current user follows; the result arrives in getUserFocusFirendSucc.
     */
    private void getUserFocusFirend() {

        mPresenter.getUserFocusFirend(String.valueOf(getUserConfig().getCurrentUser().id));
    }

    /**
     * Looks the user up by id cast to int; an unknown user leaves the image view unchanged.
     */
    private void setHeadImg(long userID,BackupImageView backupImageView){
        TLRPC.User user1 = getAccountInstance().getMessagesController().getUser((int) userID);
        if(user1 != null){
            avatarDrawable = new AvatarDrawable(user1,true);
            backupImageView.setImage(ImageLocation.getForUser(user1, false), "50_50", avatarDrawable, user1);
        }
    }

    /**
     * 跳转回来时继续播放
     */
    @Override
    public void onResume() {
        super.onResume();
        mAdapter.setLastDetailPos(-1000);
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                whetherPlay();
            }
        }, 1000);
        getActionCount();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if(id == NotificationCenter.fcAboutFocusUser){
            getActionCount();
            getUserFocusFirend();
        }else if(id ==  NotificationCenter.fcLikeAndComment){
            // Each matching row, from index 1 past the header, is replaced with the bean read back
            // from the cache by its forum id, then rebound.
            ArrayList<Long> forumIDs = (ArrayList<Long>) args[0];
            for (int i = 0; i < forumIDs.size(); i++) {
                for (int j = 1; j < mAdapter.getCount(); j++) {
                    if(mAdapter.get(j).getForumID() == forumIDs.get(i)){
                        ResponseFclistBean mResponseFclistBean = DatabaseInstance.queryFcUserByForumId(mAdapter.get(j).getForumID());
                        KLog.d("--------mResponseFclistBean  "+mResponseFclistBean.toString());
                        mAdapter.getDataList().set(j,mResponseFclistBean);
                        mAdapter.notifyItemChanged(j);
                    }
                }
            }
        }else if(id == NotificationCenter.fcPrivacyOrdeleteItem){
            // Matching rows are removed from the data list and the adapter is told about the
            // removal and about the rows below it.
            ArrayList<Long> forumIDs = (ArrayList<Long>) args[0];
            for (int i = 0; i < forumIDs.size(); i++) {
                for (int j = 1; j < mAdapter.getCount(); j++) {
                    if(mAdapter.get(j).getForumID() == forumIDs.get(i)){
                        mAdapter.getDataList().remove(j);
                        mAdapter.notifyItemRemoved(j);
                        //为了刷新删除后下面数据
                        mAdapter.notifyItemRangeChanged(j, (mAdapter.getItemCount() - j));
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The player is released, the held row is dropped and the presenter's requests are released
        // with the screen.
        if (videoView != null) {
            videoView.release();
        }
        if (getParentActivity() != null) {
            // Also clears the keep-screen-on flag that onPlayStateChanged may have left set.
            getParentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mLastPlayHolder = null;
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.fcAboutFocusUser);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.fcLikeAndComment);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.fcPrivacyOrdeleteItem);
        if (mPresenter != null){
            mPresenter.unSubscribeTask();
        }
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_friends_cricle;
    }


    @Override
    public void getFCListSucc(ArrayList<ResponseFclistBean> mFriendsCircleHomeBeans) {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        if(pageNo == 0){
            //  请求动态信息-头像，点赞数等
            getUserFocusFirend();
            getActionCount();
            DatabaseInstance.deleteAll(ResponseFclistBeanUser.class);
        }
        if(mFriendsCircleHomeBeans != null){
            if(mFriendsCircleHomeBeans.size() != 0){
                DatabaseInstance.saveUser(mFriendsCircleHomeBeans);
            }
            setData(mFriendsCircleHomeBeans);
            pageNo++;
        }

    }

    @Override
    public void getFCListFailed(String msg) {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        ToastUtils.show(msg==null?R.string.friendscircle_home_request_fail:msg);
        if(pageNo == 0){
            getDBCache();
        }
    }


    @Override
    public void getActionCountSucc(ResponseFcActionCountBean mResponseFcActionCountBean) {
        if(mResponseFcActionCountBean != null){
            try {
                setAccountData(mResponseFcActionCountBean);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getUserFocusFirendSucc(ArrayList<ResponseFcAttentionFriendsBean> responseFcAttentionFriendsBeans) {
        if(responseFcAttentionFriendsBeans != null){
            BackupImageView imgHead1;
            BackupImageView imgHead2;
            BackupImageView imgHead3;
            if(lin_empty.getVisibility() == View.GONE){
                View headerView = layoutManager.findViewByPosition(0);
                if(headerView == null){
                    return;
                }
                imgHead1 = headerView.findViewById(R.id.img_head1);
                imgHead2 = headerView.findViewById(R.id.img_head2);
                imgHead3 = headerView.findViewById(R.id.img_head3);
            }else{
                imgHead1 = fragmentView.findViewById(R.id.img_my_fc_head1);
                imgHead2 = fragmentView.findViewById(R.id.img_my_fc_head2);
                imgHead3 = fragmentView.findViewById(R.id.img_my_fc_head3);
            }
            imgHead1.setVisibility(View.GONE);
            imgHead2.setVisibility(View.GONE);
            imgHead3.setVisibility(View.GONE);
            imgHead1.setRoundRadius(AndroidUtilities.dp(17));
            imgHead2.setRoundRadius(AndroidUtilities.dp(17));
            imgHead3.setRoundRadius(AndroidUtilities.dp(17));
            if(responseFcAttentionFriendsBeans.size() != 0){
                setHeadImg(responseFcAttentionFriendsBeans.get(0).getFocusID(),imgHead3);
                imgHead3.setVisibility(View.VISIBLE);
                if(responseFcAttentionFriendsBeans.size() == 2){
                    setHeadImg(responseFcAttentionFriendsBeans.get(1).getFocusID(),imgHead2);
                    imgHead2.setVisibility(View.VISIBLE);
                }else if(responseFcAttentionFriendsBeans.size() > 2){
                    setHeadImg(responseFcAttentionFriendsBeans.get(1).getFocusID(),imgHead2);
                    setHeadImg(responseFcAttentionFriendsBeans.get(2).getFocusID(),imgHead1);
                    imgHead2.setVisibility(View.VISIBLE);
                    imgHead1.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public void onError(String msg) {
        ToastUtils.show(msg==null?R.string.friendscircle_home_request_fail:msg);
    }


    /**
     * 滑动时按滑动距离渐变Toolbar背景色与标题颜色，超过Toolbar高度后显示白色背景；
     * 停止滑动时检测是否播放视频
     */
    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!mRecyclerView.canScrollVertically(-1)) {
                tempY = 0;
            }
            tempY += dy;
            // 颜色渐变，TOP部
            int color= 0x00FFFFFF;
            int color1= Color.BLACK;
            // Below 0 the title is transparent. Past the toolbar height the background is white
            // while the title colour stays black. In between both fade by tempY / 150, capped at
            // 1.
            if (tempY < 0) {
                color1 = 0x00FFFFFF;
            } else if (tempY > toorbarHight) {
                color = Color.WHITE;
            } else {
                color=(int) evaluator.evaluate(Math.min(1f, tempY / duration), 0x00FFFFFF, Color.WHITE);
                color1 = (int) evaluator.evaluate(Math.min(1f, tempY / duration), 0x00FFFFFF, Color.BLACK);
            }
            toolbar.setBackgroundColor(color);
            tv_title.setTextColor(color1);
            // The dark back icon is used only on a fully white toolbar. The tag avoids setting the
            // light icon again on every scroll event.
            if(color==Color.WHITE) {
                iv_back.setImageResource(R.drawable.back_black);
                iv_back.setTag("back_black");
            }else if(!"back_white".equals(iv_back.getTag())){
                iv_back.setImageResource(R.drawable.back_white);
                iv_back.setTag("back_white");
            }
            // A dy of 0 counts as not scrolling up.
            if(dy > 0){
                mblnScrollUp = true;
            }else{
                mblnScrollUp = false;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Autoplay is checked only once scrolling stops, not on every scroll event.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                whetherPlay();
            }
        }
    };


}
