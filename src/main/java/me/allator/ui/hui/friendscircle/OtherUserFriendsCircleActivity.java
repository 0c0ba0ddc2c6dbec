/*
 * Shows another user's friends-circle feed with inline video playback. Pages of posts are
 * requested through OthersFCPresenter and handed to OtherFCAdapter, and the first page gets a
 * blank header row prepended. Follow state, background and the user's name and avatar appear
 * either in that header or in an empty-state layout. A scroll listener fades the toolbar in and,
 * once scrolling stops, picks which visible video row gets the single shared PlayerUtils instance,
 * whose texture view moves between row containers while mLastPlayHolder tracks its owner. Global
 * notifications keep follow state and like/reply counts in step with other screens; initData
 * relies on views looked up in initView.
 */
package me.allator.ui.hui.friendscircle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.bean.FcFocusBean;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.FriendsCircleHomeBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.mvp.contract.CommonFCContract;
import com.jalriza.comm.net.mvp.presenter.OthersFCPresenter;
import com.google.android.exoplayer2.ExoPlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import me.allator.javaBean.fc.FcContentBean;
import me.allator.javaBean.fc.RequestFcListBean;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ContactsController;
import me.allator.messenger.FileLog;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.MessagesController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.utils.PlayerUtils;
import me.allator.messenger.utils.VideoCacheUtils;
import me.allator.tgnet.TLRPC;
import me.allator.ui.ChatActivity;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.adapter.OtherFCAdapter;
import me.allator.ui.hui.adapter.SmartViewHolder;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import me.allator.ui.hui.friendscircle.fcHelper.StringUtils;
import me.allator.ui.hui.friendscircle.fcInterface.FcUpdateListItemListener;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;
import me.allator.ui.hui.friendscircle.okhttphelper.GlideUtils;
import me.allator.ui.hviews.dialogs.Util;

public class OtherUserFriendsCircleActivity extends CommonFcListActivity implements FriendsCircleClickListener, FcUpdateListItemListener,
        NotificationCenter.NotificationCenterDelegate, CommonFCContract.IOthersFCView {
    /**
     * Page counter that also sets the request offset (pageNo * 20). A value of 0 means the next
     * response replaces the list. getFCListSucc raises it after each non-null response, and
     * pull-to-refresh sets it back to 0.
     */
    private int pageNo = 0;

    private RecyclerView mRecyclerView;
    LinearLayout lin_empty;
    RequestFcListBean mRequestFcListBean;
    private OtherFCAdapter mAdapter;
    /**
     * Id of the user whose feed is shown, set only by the constructor. It is cast to int where the
     * messages controller, the chat bundle or setOwnerUserID takes it.
     */
    private long otherUserID;
    private SmartRefreshLayout smartRefreshLayout;
    private Toolbar toolbar;
    private TextView tv_title;
    private ImageView iv_back, iv_menu;
    /**
     * Scroll distance in pixels (45dp). Once the accumulated scroll passes it, the toolbar is
     * drawn opaque white with a black title.
     */
    private int toorbarHight;
    private ImageView img_parallax;
    private OthersFCPresenter mPresenter;
    private BackupImageView user_head;
    private TextView user_name;
    private AvatarDrawable avatarDrawable;
    private FrameLayout fullscreenVideoContainer;

    /**
     * One player shared by every row. Its TextureView is re-parented into whichever row's fl_video
     * container is currently playing.
     */
    private PlayerUtils videoView;
    /**
     * Running enter or exit fullscreen animation, cancelled before a new one starts. Its own
     * listener clears it on end or cancel.
     */
    private AnimatorSet mCurrentAnimation;
    /**
     * Pending delayed call to videoView.exitFullscreen. It is cancelled if fullscreen is entered
     * again or the exit animation restarts, so at most one call is queued.
     */
    private Runnable mExitFullscreenRunnable;
    /**
     * miVideoLeft and miVideoTop hold the window position of the playing row's container, saved on
     * entering fullscreen and used as targets on exit. prevOrientation holds the requested
     * orientation to restore. mYTop and mYBottom bound the vertical band a video container must
     * lie fully inside to autoplay.
     */
    private int miVideoTop, miVideoLeft, prevOrientation = 1, mYTop, mYBottom;
    /**
     * Ratios of the row container's size to the real screen size, used as the start scale on
     * entering fullscreen and the end scale on leaving it.
     */
    private float mfstartXScale, mfstartYScale;
    /**
     * True when the last scroll step had positive dy, meaning content moved toward later items.
     * whetherPlay uses it to choose its scan direction.
     */
    private boolean mblnScrollUp = true;
    /**
     * Row that currently holds the player texture. It is null before the first play and after the
     * fragment is destroyed.
     */
    private SmartViewHolder mLastPlayHolder = null;
    TextView txt_empty_chat, txt_empty_attention, txt_empty_attentioned;
    /**
     * Vertical scroll offset summed from onScrolled steps. It drives the toolbar fade.
     */
    int tempY = 0;
    float duration = 150f;   //滚动150距离后显示为纯色(可自定义背景色相)
    ArgbEvaluator evaluator = new ArgbEvaluator();

    /**
     * Hides the inherited action bar, because this layout supplies its own toolbar with back and
     * menu icons.
     */
    @Override
    protected void initActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_other_user_friends_cricle;
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    /**
     * Looks up the views and wires the click handlers. It also sets up the immersion bar and the
     * scroll listener, computes the autoplay band, creates the shared player and registers the two
     * global observers that onFragmentDestroy removes.
     */
    @Override
    protected void initView() {
        txt_empty_chat = fragmentView.findViewById(R.id.txt_empty_chat);
        txt_empty_attention = fragmentView.findViewById(R.id.txt_empty_attention);
        txt_empty_attentioned = fragmentView.findViewById(R.id.txt_empty_attentioned);
        lin_empty = fragmentView.findViewById(R.id.lin_empty);
        img_parallax = fragmentView.findViewById(R.id.img_parallax);

        user_head = fragmentView.findViewById(R.id.iv_head);
        user_head.setRoundRadius(AndroidUtilities.dp(35));
        user_name = fragmentView.findViewById(R.id.user_name);

        fullscreenVideoContainer = fragmentView.findViewById(R.id.fl_full_screen);
        // Keeps the screen on while the fullscreen video container is visible.
        fullscreenVideoContainer.setKeepScreenOn(true);
        if (Build.VERSION.SDK_INT >= 21) {
            fullscreenVideoContainer.setFitsSystemWindows(true);
        }
        // Tapping anywhere on the fullscreen container runs the shrink animation back to the row.
        fullscreenVideoContainer.setOnClickListener(e -> exitFullScreenAnim());

        mRecyclerView = fragmentView.findViewById(R.id.rec);
        // Stored in the inherited layoutManager field, which whetherPlay and every header lookup
        // at position 0 read.
        layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager((LinearLayoutManager) layoutManager);
        smartRefreshLayout = fragmentView.findViewById(R.id.smartRefreshLayout);

        toolbar = fragmentView.findViewById(R.id.toolbar);
        tv_title = fragmentView.findViewById(R.id.tv_title);
        iv_menu = fragmentView.findViewById(R.id.iv_menu);
        // The menu opens the settings screen for the shown user's circle.
        iv_menu.setOnClickListener(e -> presentFragment(new FriendsCircleSettingActivity(otherUserID)));

        iv_back = fragmentView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        txt_empty_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChat();
            }
        });
        initImmersionBar();
        mImmersionBar.titleBar(toolbar).init();
        mRecyclerView.addOnScrollListener(listener);
        toorbarHight = (int) Util.dp2px(mContext, 45);
        // Autoplay band from one eighth to one half of the real screen height. For example, a
        // height of 2400 gives mYTop 300 and mYBottom 300 + 900 = 1200.
        mYTop = AndroidUtilities.getRealScreenSize().y / 8;
        mYBottom = mYTop + mYTop * 3;
        createVideoPlayer();
        // Both observers are matched by removeObserver calls in onFragmentDestroy.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.fcAboutFocusUser);
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.fcLikeAndComment);
    }

    /**
     * Hides both the list and the empty layout until the first page answers, so neither shows
     * before setData decides. It then builds the adapter, fills in the user's avatar and name, and
     * wires the empty-state follow buttons. The presenter is created before the first request.
     */
    @Override
    protected void initData() {
        lin_empty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list. The first setData call fills it, using refresh.
        mAdapter = new OtherFCAdapter(new ArrayList<>(),
                R.layout.item_my_friends_circle, getParentActivity(), this, fragmentView, this);

        getBG(otherUserID, false);

        mRecyclerView.setAdapter(mAdapter);
        // Load-more stays off until setData sees a full first page.
        smartRefreshLayout.setEnableLoadMore(false);

        // The user comes from the local messages cache. If the user is not there, the avatar and
        // name are left as the layout defines them.
        TLRPC.User user = getAccountInstance().getMessagesController().getUser((int) otherUserID);
        if (user != null) {
            avatarDrawable = new AvatarDrawable(user, true);
            user_head.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
            user_name.setText(StringUtils.handleTextName(ContactsController.formatName(user.first_name, user.last_name), 12));
        }

        // The empty state has no list rows, so the follow buttons build a placeholder bean
        // carrying only the owner id and pass position 0.
        txt_empty_attention.setOnClickListener(e -> {
            ResponseFclistBean item = new ResponseFclistBean();
            item.setOwnerUserID((int) otherUserID);
            doFocusUser(0, item);
        });

        txt_empty_attentioned.setOnClickListener(e -> {
            ResponseFclistBean item = new ResponseFclistBean();
            item.setOwnerUserID(otherUserID);
            doCancelFocusUser(0, item);
        });

        // Must exist before getFcPageList runs, because every page request and follow-state
        // request goes through it.
        mPresenter = new OthersFCPresenter(this);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getFcPageList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from offset 0, so setData replaces the list instead of
                // appending to it.
                pageNo = 0;
                getFcPageList();
            }
        });

        getFcPageList();
    }

    /**
     * Only stores the user id. Views and data are set up later in initView and initData.
     */
    public OtherUserFriendsCircleActivity(long othersUserId) {
        this.otherUserID = othersUserId;
    }

    /**
     * Fades the toolbar with scroll distance and swaps the icons between white and black. When
     * scrolling settles, it triggers the autoplay check.
     */
    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // When the list cannot scroll further up, the offset is reset to the real top, so
            // summed dy values cannot leave the toolbar tinted at the top.
            if (!mRecyclerView.canScrollVertically(-1)) {
                tempY = 0;
            }
            tempY += dy;
            int toolBarColor;
            int titleColor;
            // Three cases. A negative offset gives a fully transparent toolbar; beyond
            // toorbarHight it is opaque white with a black title; in between, both colours are
            // blended with the fraction tempY / duration, capped at 1.
            if (tempY < 0) {
                toolBarColor = Color.argb(0, 255, 255, 255);
                titleColor = Color.argb(0, 255, 255, 255);
            } else if (tempY > toorbarHight) {
                toolBarColor = Color.argb(255, 255, 255, 255);
                titleColor = Color.argb(255, 0, 0, 0);
            } else {
                // Example: tempY 75 gives a fraction of 0.5. The background becomes roughly
                // half-transparent white and the title sits midway between transparent white and
                // opaque black.
                toolBarColor = (int) evaluator.evaluate(Math.min(1f, tempY / duration), Color.argb(0, 255, 255, 255), Color.argb(255, 255, 255, 255));
                titleColor = (int) evaluator.evaluate(Math.min(1f, tempY / duration), Color.argb(0, 255, 255, 255), Color.argb(255, 0, 0, 0));
            }
            toolbar.setBackgroundColor(toolBarColor);
            tv_title.setTextColor(titleColor);
            // Black icons are used only once the background is exactly opaque white. The
            // "back_white" tag stops the white drawables from being reloaded on every scroll
            // frame.
            if (toolBarColor == Color.WHITE) {
                iv_back.setImageResource(R.drawable.back_black);
                iv_back.setTag("back_black");
                iv_menu.setImageResource(R.drawable.bar_right_menu_black);
            } else {
                if (!"back_white".equals(iv_back.getTag())) {
                    iv_back.setImageResource(R.drawable.back_white);
                    iv_menu.setImageResource(R.drawable.bar_right_menu);
                    iv_back.setTag("back_white");
                }
            }
            // A dy of 0 counts as scrolling down, so the next scan runs from the last visible row.
            if (dy > 0) {
                mblnScrollUp = true;
            } else {
                mblnScrollUp = false;
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Autoplay is decided only when scrolling settles, not on each frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                whetherPlay();
            }
        }
    };

    /**
     * Scans the visible positions first-to-last when mblnScrollUp is true, otherwise
     * last-to-first. Each row whose item tag starts with "http" goes to calcVideoView. Since each
     * qualifying row takes the player from the previous one, the last qualifying row in scan order
     * keeps it. With first 3 and last 6 there are four passes, over positions 3..6 or 6..3.
     */
    private void whetherPlay() {
        RecyclerView.LayoutManager manager = layoutManager;
        // With no visible rows both positions are RecyclerView.NO_POSITION (-1). The loop then
        // makes one pass, finds no holder and does nothing.
        if (manager instanceof LinearLayoutManager) {
            int firstItem = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            int lastItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            for (int i = 0; i <= lastItem - firstItem; i++) {
                SmartViewHolder holder;
                if (mblnScrollUp) {
                    holder = (SmartViewHolder) mRecyclerView.
                            findViewHolderForAdapterPosition(firstItem + i);
                } else {
                    holder = (SmartViewHolder) mRecyclerView.
                            findViewHolderForAdapterPosition(lastItem - i);
                }
                if (holder != null && holder.itemView.getTag() != null &&
                        String.valueOf(holder.itemView.getTag()).startsWith("http")) {
                    calcVideoView(holder);
                }
            }
            if (mLastPlayHolder != null) {
                // The row that last played has left the visible range, so the shared player itself
                // is paused and its texture hidden.
                if (mLastPlayHolder.getAdapterPosition() > lastItem || mLastPlayHolder.getAdapterPosition() < firstItem) {
                    setStopPlayState(mLastPlayHolder, true);
                }
            }
        }
    }

    /**
     * Plays a row only when its container lies fully inside the band and is not already tagged
     * "playing". Example: with band 300–1200, a container at y 400 with height 500 ends at 900 and
     * plays; with height 900 it ends at 1300 and does not. A row outside the band is reset without
     * pausing the player.
     */
    private void calcVideoView(SmartViewHolder holder) {
        FrameLayout videoContainer = holder.itemView.findViewById(R.id.fl_video);
        int[] xy = new int[2];
        videoContainer.getLocationInWindow(xy);
        if (xy[1] > mYTop && xy[1] + videoContainer.getHeight() < mYBottom) {
            if (videoContainer.getTag() == null || !String.valueOf(videoContainer.getTag()).equals("playing")) {
                changeTextureView(holder, videoContainer);
            }
        } else {
            if (mLastPlayHolder != null
                    && mLastPlayHolder != holder) {
                setStopPlayState(holder, false);
            }
        }
    }

    /**
     * Tags the container "playing", hides its play button and moves the shared texture view into
     * it. It then loads the row's URL, taken from the item tag, through VideoCacheUtils' proxy
     * URL. The previous row is only reset, with pause false, because the player carries on with
     * the new source. Finally the row is recorded as mLastPlayHolder.
     */
    private void changeTextureView(SmartViewHolder holder, FrameLayout videoContainer) {
        if (videoContainer == null)
            return;
        videoContainer.setTag("playing");
        holder.itemView.findViewById(R.id.iv_play_button).setVisibility(View.INVISIBLE);
        videoView.getTextureView().setVisibility(View.VISIBLE);
        videoView.setTextureViewContainer(videoContainer);
        if (holder.itemView.getTag() != null) {
            videoView.loadVideo(VideoCacheUtils.getProxyUrl(getParentActivity(), String.valueOf(holder.itemView.getTag())),
                    null, null, null, true);
        }
        if (mLastPlayHolder != null && mLastPlayHolder != holder) {
            setStopPlayState(mLastPlayHolder, false);
        }
        mLastPlayHolder = holder;
    }

    /**
     * Tags the container "pause" so calcVideoView can start it again later, and shows the
     * thumbnail and play button. Only a true blnPause touches the shared player.
     */
    private void setStopPlayState(SmartViewHolder holder, boolean blnPause) {
        holder.itemView.findViewById(R.id.fl_video).setTag("pause");
        holder.itemView.findViewById(R.id.video_thumb).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.iv_play_button).setVisibility(View.VISIBLE);
        if (blnPause) {
            videoView.pause();
            videoView.getTextureView().setVisibility(View.GONE);
        }
    }

    /**
     * The first page sends lastRead "0"; later pages send the adapter's end list id. Page size is
     * 20 and the offset is pageNo * 20, so pageNo 2 sends from "40". The current user's id goes as
     * the requester.
     */
    private void getFcPageList() {
        String reqUserId = String.valueOf(getUserConfig().getCurrentUser().id);
        String lastRead = "";
        if (pageNo == 0) {
            lastRead = String.valueOf(0);
        } else {
            lastRead = String.valueOf(mAdapter.getEndListId());
        }
        String from = String.valueOf(pageNo * 20);
        mPresenter.getFCList(reqUserId, String.valueOf(20), lastRead, from, String.valueOf(otherUserID));
    }

    private void getIsAttention(long otherUserID) {
        mPresenter.getIsAttention(String.valueOf(getUserConfig().getCurrentUser().id), String.valueOf(otherUserID));
    }

    /**
     * On the first page, a non-empty result gets a blank bean inserted at position 0 as the header
     * row, which is why other loops start at 1 and header lookups use position 0. An empty first
     * page shows the empty layout instead. Later pages are appended. Either way, load-more stays
     * on only after a full page of 20.
     */
    private void setData(ArrayList<ResponseFclistBean> data) {
        if (data == null) return;
        if (pageNo == 0) {
            if (data != null && data.size() != 0) {
                lin_empty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                ArrayList<ResponseFclistBean> tempList = new ArrayList<>();
                tempList.add(new ResponseFclistBean());
                tempList.addAll(data);
                // The header is put in place by rewriting the caller's list, after getFCListSucc
                // has saved it with DatabaseInstance.saveUser.
                data.clear();
                data.addAll(tempList);
                mAdapter.refresh(data);
                // The header is subtracted before comparing: 20 posts make data size 21, and 21 -
                // 1 = 20 is not below 20, so load-more is enabled; 7 posts disable it.
                if (data.size() - 1 < 20) {
                    smartRefreshLayout.setEnableLoadMore(false);
                } else {
                    smartRefreshLayout.setEnableLoadMore(true);
                }
            } else {
                lin_empty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                smartRefreshLayout.setEnableLoadMore(false);
            }
        } else {
            if (data.size() < 20) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
            mAdapter.loadMore(data);
        }
    }

    /**
     * Page code 0 follows the shown user and 1 unfollows; both set the bean's owner first. Code 2
     * opens a chat. Any other value is ignored.
     */
    @Override
    public void onPageChange(int page, int positioin, ResponseFclistBean bean) {
        switch (page) {
            case 0:
                bean.setOwnerUserID((int) otherUserID);
                doFocusUser(positioin, bean);
                break;
            case 1:
                bean.setOwnerUserID((int) otherUserID);
                doCancelFocusUser(positioin, bean);
                break;
            case 2:
                gotoChat();
                break;
        }
    }

    @Override
    public void onItemCommentClick(View parent, int postion, int pos, ResponseFclistBean bean) {
    }

    @Override
    protected void doDeleteItemAfterViewChange(int position, boolean blnDelParent) {

    }

    /**
     * Callback after a follow or unfollow request. It sets the adapter's flag and swaps the follow
     * buttons, either in the header row when the list is shown or in the empty layout. If the
     * header is scrolled off, only the flag changes. When the position is inside the adapter, the
     * local status is updated and fcAboutFocusUser is posted with that row's owner id.
     */
    @Override
    protected void doFocusAfterViewChange(int position, boolean success) {
        if (lin_empty.getVisibility() == View.GONE) {
            View header = layoutManager.findViewByPosition(0);
            if (success) {
                mAdapter.setIsAttention(true);
                if (header != null) {
                    header.findViewById(R.id.txt_attention).setVisibility(View.GONE);
                    header.findViewById(R.id.txt_attentioned).setVisibility(View.VISIBLE);
                }
            } else {
                mAdapter.setIsAttention(false);
                if (header != null) {
                    header.findViewById(R.id.txt_attention).setVisibility(View.VISIBLE);
                    header.findViewById(R.id.txt_attentioned).setVisibility(View.GONE);
                }
            }
        } else {
            if (success) {
                mAdapter.setIsAttention(true);
                txt_empty_attentioned.setVisibility(View.VISIBLE);
                txt_empty_attention.setVisibility(View.GONE);
            } else {
                mAdapter.setIsAttention(false);
                txt_empty_attentioned.setVisibility(View.GONE);
                txt_empty_attention.setVisibility(View.VISIBLE);
            }
        }
        if (position < mAdapter.getCount()) {
            updateLocalFocusStatus(mAdapter.get(position).getOwnerUserID(), success);
            ArrayList<Long> targetUsers = new ArrayList<>();
            targetUsers.add(mAdapter.get(position).getOwnerUserID());
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcAboutFocusUser, targetUsers);
        }
    }

    @Override
    protected void doZanAfterViewChange(int position, boolean success, long forumID) {

    }

    /**
     * Opens the chat with the shown user only if checkCanOpenChat allows it for this account.
     */
    private void gotoChat() {
        Bundle args = new Bundle();
        args.putInt("user_id", (int) otherUserID);
        if (MessagesController.getInstance(currentAccount).checkCanOpenChat(args, this)) {
            presentFragment(new ChatActivity(args), false);
        }
    }

    @Override
    protected void doPrivacyAfterViewChange(long userId) {

    }

    /**
     * Opens the detail screen for the post at pos, reading forum and owner ids from the adapter's
     * data rather than the passed bean.
     */
    @Override
    public void onItemClick(int pos, ResponseFclistBean bean) {
        presentFragment(new FriendsCircleDetailActivity(mAdapter.get(pos).getForumID(),
                mAdapter.getDataList().get(pos).getOwnerUserID(), true));
    }

    /**
     * Loads the background into the parallax image and, when the list is shown, into the header
     * row's img_fc_bg. If row 0 is not laid out, the header lookup throws. The exception is caught
     * and printed after the parallax image has already been requested.
     */
    @Override
    protected void setBG(String bgUrl) {
        try {
            if (lin_empty.getVisibility() == View.GONE) {
                GlideUtils.load(bgUrl, fragmentView, img_parallax, R.drawable.friends_cricle_bg);
                ImageView img_bg = layoutManager.findViewByPosition(0).findViewById(R.id.img_fc_bg);
                GlideUtils.load(bgUrl, fragmentView, img_bg, R.drawable.friends_cricle_bg);
            } else {
                GlideUtils.load(bgUrl, fragmentView, img_parallax, R.drawable.friends_cricle_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPicDownload(String url) {
        downloadPicToLocal(url);
    }

    /**
     * Tapping the row that is already playing enters fullscreen, but only while its play button is
     * hidden and the player reports playing. Tapping a different row, or any row when nothing has
     * played yet, moves the player there. Tapping the same row while paused does nothing.
     */
    @Override
    public void onVideoClick(int itemPostion, FriendsCircleHomeBean cateGoryItem) {
        if (mLastPlayHolder != null) {
            if (mLastPlayHolder.getAdapterPosition() == itemPostion) {
                if (mLastPlayHolder.itemView.findViewById(R.id.iv_play_button).getVisibility() == View.INVISIBLE &&
                        videoView.isPlaying()) {
                    videoView.enterFullscreen();
                }
            } else {
                SmartViewHolder holder = (SmartViewHolder) mRecyclerView.
                        findViewHolderForAdapterPosition(itemPostion);
                changeTextureView(holder, (FrameLayout) holder.itemView.findViewById(R.id.fl_video));
            }
        } else {
            SmartViewHolder holder = (SmartViewHolder) mRecyclerView.
                    findViewHolderForAdapterPosition(itemPostion);
            changeTextureView(holder, (FrameLayout) holder.itemView.findViewById(R.id.fl_video));
        }
    }

    /**
     * One second after resuming, the visible rows are checked again so that a video stopped in
     * onPause can start.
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
    }

    /**
     * Builds the shared player. Only the fullscreen switch, play-state and permission callbacks do
     * work; the other callbacks are empty or return null. The player view starts invisible with
     * its controls gone, so only the texture shows inside rows.
     */
    private void createVideoPlayer() {
        videoView = PlayerUtils.getPlayer(getParentActivity(), new PlayerUtils.WebPlayerViewDelegate() {
            @Override
            public TextureView onSwitchToFullscreen(View controlsView, boolean enterFullscreen, float aspectRatio, int rotation, boolean byButton) {
                if (enterFullscreen) {
                    fullscreenVideoContainer.setVisibility(View.VISIBLE);
                    fullscreenVideoContainer.setAlpha(1f);
                    fullscreenVideoContainer.setBackgroundColor(Color.BLACK);
                    // The texture is scaled to the display width. Width 1080 with aspect 16/9
                    // gives a height of 607 pixels.
                    int height = (int) (AndroidUtilities.displaySize.x / aspectRatio);
                    fullscreenVideoContainer.addView(videoView.getTextureView(), LayoutHelper.createFrameByPx(LayoutHelper.MATCH_PARENT, height, Gravity.CENTER, 0, 0, 0, 0));
                    fullscreenVideoContainer.addView(videoView.getProgressView(), LayoutHelper.createFrame(48, 48, Gravity.CENTER));
                    enterFullScreenAnim();
                    if (getParentActivity() != null) {
                        try {
                            // The current orientation is saved for the exit path. Entering by
                            // button locks portrait, or reverse portrait when the display is
                            // rotated 270 degrees.
                            prevOrientation = getParentActivity().getRequestedOrientation();
                            if (byButton) {
                                int orientation = ((WindowManager) getParentActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                                if (orientation == Surface.ROTATION_270) {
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
                    // Leaving fullscreen hides the container, restores the system UI flags and
                    // reapplies the saved orientation.
                    fullscreenVideoContainer.setVisibility(View.INVISIBLE);
                    if (getParentActivity() != null) {
                        try {
                            fragmentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            getParentActivity().setRequestedOrientation(prevOrientation);
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                    }
                }
                return null;
            }

            @Override
            public void onInitFailed() {

            }

            @Override
            public void onInlineSurfaceTextureReady() {

            }

            @Override
            public void onPlayStateChanged(PlayerUtils controlsView, boolean playing, int playbackState) {
                // The thumbnail is hidden once the player reports STATE_READY for the current
                // row.
                if (playbackState == ExoPlayer.STATE_READY && mLastPlayHolder != null) {
                    mLastPlayHolder.itemView.findViewById(R.id.video_thumb).setVisibility(View.INVISIBLE);
                }
                // The window keeps the screen on only while playing. Errors, such as a missing
                // parent activity, are logged rather than thrown.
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

            @Override
            public ViewGroup getTextureViewContainer() {
                return null;
            }

            @Override
            public boolean checkInlinePermissions() {
                return OtherUserFriendsCircleActivity.this.checkInlinePermissions();
            }

            @Override
            public void onSharePressed() {

            }

            @Override
            public void prepareToSwitchInlineMode(boolean inline, Runnable switchAnimation, float aspectRatio, boolean animated) {

            }

            @Override
            public TextureView onSwitchInlineMode(View controlsView, boolean inline, float aspectRatio, int rotation, boolean animated) {
                return null;
            }
        });
        videoView.setVisibility(View.INVISIBLE);
        videoView.getControlsView().setVisibility(View.GONE);
    }

    /**
     * Returns true below API 23 or when overlay permission is already granted. Otherwise it shows
     * a dialog whose button opens this package's overlay permission settings, and returns false.
     * It also returns false with no parent activity.
     */
    @TargetApi(Build.VERSION_CODES.M)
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
                }).show();
        return false;
    }

    /**
     * Cancels any running animation and clears the black background. It then animates the
     * container back to the saved row position and scale over 200 ms while lowering alpha. A
     * separately scheduled runnable calls the player's exitFullscreen.
     */
    private void exitFullScreenAnim() {
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
        }
        fullscreenVideoContainer.setBackgroundColor(Color.TRANSPARENT);
        AnimatorSet output = new AnimatorSet();
        output.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X, miVideoLeft))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y, miVideoTop))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.ALPHA, 1f, -0.5F))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale));

        output.setDuration(200);
        output.setInterpolator(new DecelerateInterpolator());
        output.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimation = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimation = null;
            }
        });
        output.start();
        // Any earlier queued exit is cancelled, so only one exitFullscreen call fires.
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
        AndroidUtilities.runOnUIThread(mExitFullscreenRunnable, 170);  //退出全屏时机比收缩动画结束提前一点
        mCurrentAnimation = output;
    }

    /**
     * Cancels a pending exit first so it cannot collapse the new fullscreen view. Needs
     * mLastPlayHolder to know the starting rectangle, and returns without animating if there is
     * none. The saved position and scales are reused by exitFullScreenAnim.
     */
    private void enterFullScreenAnim() {
        if (mExitFullscreenRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(mExitFullscreenRunnable);
            mExitFullscreenRunnable = null;
        }
        if (mLastPlayHolder == null) {
            return;
        }
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
        }
        int[] xy = new int[2];
        FrameLayout videoContainer =
                (FrameLayout) mLastPlayHolder.itemView.findViewById(R.id.fl_video);
        videoContainer.getLocationInWindow(xy);  //获取view相对于app的坐标
        int videoWidth = videoContainer.getWidth();
        int videoHeight = videoContainer.getHeight();
        int screenWidth = AndroidUtilities.getRealScreenSize().x;
        int screenHeight = AndroidUtilities.getRealScreenSize().y;
        //记录下每次view的偏移位置
        miVideoLeft = xy[0];
        miVideoTop = xy[1];
        //记录下每次开始view的相对缩放位置
        if (((float) screenWidth / (float) screenHeight) > ((float) videoWidth / (float) videoHeight)) {
            mfstartXScale = (float) videoWidth / (float) screenWidth;
            mfstartYScale = (float) videoHeight / (float) screenHeight;
        } else {
            mfstartXScale = (float) videoWidth / (float) screenWidth;
            mfstartYScale = (float) videoHeight / (float) screenHeight;
        }
        // A top-left pivot makes the scale grow from the same corner the X/Y animation moves, so
        // the container expands from the row's exact rectangle.
        fullscreenVideoContainer.setPivotX(0);
        fullscreenVideoContainer.setPivotY(0);
        AnimatorSet output = new AnimatorSet();
        output.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X, miVideoLeft, 0))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y, miVideoTop, 0))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale, 1f))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale, 1f));
        output.setDuration(200);
        output.setInterpolator(new DecelerateInterpolator());
        output.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimation = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimation = null;
            }
        });
        output.start();
        mCurrentAnimation = output;
    }

    /**
     * In fullscreen, back runs the shrink animation and returns false instead of deferring to the
     * base handling.
     */
    @Override
    public boolean onBackPressed() {
        if (videoView.isInFullscreen()) {
            exitFullScreenAnim();
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Pauses the shared player and resets the current row when the screen is paused. onResume
     * later rechecks which row should play.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLastPlayHolder != null) {
            setStopPlayState(mLastPlayHolder, true);
        }
    }

    /**
     * Starts at 1 to skip the header row. For every row with a matching forum id, it copies the
     * bean's like and reply counts and redraws that row.
     */
    @Override
    public void updateItemListener(FcContentBean bean, boolean isZan, boolean isReply) {
        for (int i = 1; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.get(i).getForumID() == bean.getForumID()) {
                mAdapter.get(i).setLikeCount(bean.getLikeCount());
                mAdapter.get(i).setReplyCount(bean.getReplyCount());
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Removes the observers registered in initView and drops the row reference. It then releases
     * the shared player and cancels the presenter's pending tasks.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.fcAboutFocusUser);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.fcLikeAndComment);
        mLastPlayHolder = null;
        if (videoView != null) {
            videoView.release();
        }
        if (mPresenter != null) {
            mPresenter.unSubscribeTask();
        }
    }

    /**
     * For fcAboutFocusUser, args[1] is read as a boolean and applied to the adapter flag and the
     * header buttons; any exception, including a missing header view, is caught and printed. For
     * fcLikeAndComment, args[0] holds forum ids, and rows from 1 onward with a matching id are
     * adjusted when there are exactly three args and args[1] is non-null.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.fcAboutFocusUser) {
            try {
                boolean isAttention = (boolean) args[1];
                if (isAttention) {
                    mAdapter.setIsAttention(true);
                    layoutManager.findViewByPosition(0).findViewById(R.id.txt_attention).setVisibility(View.GONE);
                    layoutManager.findViewByPosition(0).findViewById(R.id.txt_attentioned).setVisibility(View.VISIBLE);
                } else {
                    mAdapter.setIsAttention(false);
                    layoutManager.findViewByPosition(0).findViewById(R.id.txt_attention).setVisibility(View.VISIBLE);
                    layoutManager.findViewByPosition(0).findViewById(R.id.txt_attentioned).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == NotificationCenter.fcLikeAndComment) {
            ArrayList<Long> l = (ArrayList<Long>) args[0];
            for (int i = 0; i < l.size(); i++) {
                for (int j = 1; j < mAdapter.getCount(); j++) {
                    if (mAdapter.get(j).getForumID() == l.get(i) && args.length == 3 && args[1] != null) {
                        // args[1]'s type selects the counter and args[2] the direction. Example: a
                        // reply count of 4 with isReply false becomes 3.
                        if (args[1] instanceof FcReplyBean) {
                            FcReplyBean bean = (FcReplyBean) args[1];
                            boolean isReply = (boolean) args[2];
                            if (isReply) {
                                mAdapter.getDataList().get(j).setReplyCount(mAdapter.getDataList().get(j).getReplyCount() + 1);
                            } else {
                                mAdapter.getDataList().get(j).setReplyCount(mAdapter.getDataList().get(j).getReplyCount() - 1);
                            }
                            mAdapter.notifyItemChanged(j);
                        } else if (args[1] instanceof FcLikeBean) {
                            boolean isLike = (boolean) args[2];
                            if (isLike) {
                                mAdapter.getDataList().get(j).setLikeCount(mAdapter.getDataList().get(j).getLikeCount() + 1);
                            } else {
                                mAdapter.getDataList().get(j).setLikeCount(mAdapter.getDataList().get(j).getLikeCount() - 1);
                            }
                            mAdapter.notifyItemChanged(j);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops both refresh indicators. On the first page it also requests follow state and the
     * background. A non-null result, even an empty one, raises pageNo, so an empty first page
     * still moves it to 1.
     */
    @Override
    public void getFCListSucc(ArrayList<ResponseFclistBean> data) {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        if (pageNo == 0) {
            getIsAttention(otherUserID);
            getFcBg(otherUserID);
        }
        if (data != null) {
            if (data.size() != 0) {
                DatabaseInstance.saveUser(data);
            }
            setData(data);
            pageNo++;
        }
    }

    /**
     * Shows the server message, or a fallback string resource when it is null. pageNo is
     * unchanged, so a retry asks for the same page.
     */
    @Override
    public void getFCListFailed(String result) {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        ToastUtils.show(result == null ? (Object) R.string.friendscircle_home_request_fail : (Object) result);
    }

    /**
     * An enable value of 1 sets the adapter flag to following, and 0 shows the follow button. The
     * buttons change in the header row when the list is shown, or else in the empty layout.
     */
    @Override
    public void getIsAttentionSucc(FcFocusBean bean) {
        if (bean != null) {
            mAdapter.setIsAttention(bean.getEnable() == 1 ? true : false);
            View header = layoutManager.findViewByPosition(0);
            if (bean.getEnable() == 0) {
                if (lin_empty.getVisibility() == View.GONE) {
                    if (header != null) {
                        header.findViewById(R.id.txt_attention).setVisibility(View.VISIBLE);
                        header.findViewById(R.id.txt_attentioned).setVisibility(View.GONE);
                    }
                } else {
                    txt_empty_attention.setVisibility(View.VISIBLE);
                    txt_empty_attentioned.setVisibility(View.GONE);
                }
            } else {
                if (lin_empty.getVisibility() == View.GONE) {
                    if (header != null) {
                        header.findViewById(R.id.txt_attention).setVisibility(View.GONE);
                        header.findViewById(R.id.txt_attentioned).setVisibility(View.VISIBLE);
                    }
                } else {
                    txt_empty_attention.setVisibility(View.GONE);
                    txt_empty_attentioned.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the error text, or the fallback request-failure string when it is null.
     */
    @Override
    public void onError(String error) {
        ToastUtils.show(error == null ? (Object) R.string.friendscircle_home_request_fail : (Object) error);
    }
}
