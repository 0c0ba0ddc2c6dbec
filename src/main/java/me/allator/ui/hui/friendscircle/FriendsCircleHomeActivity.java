/*
 * Runs the friends-circle home feed: a scrolling list whose position 0 is a header row and whose
 * other rows are posts, with pull-to-refresh, paged load-more, inline video autoplay, a fullscreen
 * video zoom, and a bottom comment bar with an emoji panel. initView and initData build the views,
 * the adapter and the presenter, show the database cache, and then call activateFc. activateFcSucc
 * compares a stored server data version to decide whether page 0 is fetched again. getFCListSucc
 * saves each page to the database and hands it to setData, and the shared pageNo counter picks
 * between a first-page fetch and a cursor fetch. One shared player texture moves between rows,
 * tracked by mLastPlayHolder. Presenter callbacks and global notifications then patch single rows
 * in place, falling back to notifyItemChanged for rows that are off screen.
 */
package me.allator.ui.hui.friendscircle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.FcUnreadMsgBean;
import com.jalriza.comm.net.bean.FriendsCircleHomeBean;
import com.jalriza.comm.net.bean.RefreshUserFCStateBean;
import com.jalriza.comm.net.bean.RequestReplyFcBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.mvp.contract.CommonFCContract;
import com.jalriza.comm.net.mvp.presenter.HomeFCPresenter;
import com.jalriza.comm.net.utils.AppPreferenceUtil;
import com.google.android.exoplayer2.ExoPlayer;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import me.allator.javaBean.fc.FcLocationInfoBean;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ContactsController;
import me.allator.messenger.Emoji;
import me.allator.messenger.FileLog;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.utils.PlayerUtils;
import me.allator.messenger.utils.ShapeUtils;
import me.allator.messenger.utils.VideoCacheUtils;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.ColorTextView;
import me.allator.ui.components.EditTextBoldCursor;
import me.allator.ui.components.EmojiView;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.adapter.BaseFriendsCircleAdapter;
import me.allator.ui.hui.adapter.FriendsCiecleAdapter;
import me.allator.ui.hui.adapter.FriendsCircleHomeCommentAdapter;
import me.allator.ui.hui.adapter.SmartViewHolder;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import me.allator.ui.hui.friendscircle.fcHelper.FcDialogUtil;
import me.allator.ui.hui.friendscircle.fcHelper.StringUtils;
import me.allator.ui.hui.friendscircle.fcHelper.TimeUtils;
import me.allator.ui.hui.friendscircle.fcInterface.FcPublishListener;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;
import me.allator.ui.hui.friendscircle.listener.OnCommentClickListener;
import me.allator.ui.hui.friendscircle.okhttphelper.DataFormatUtils;
import me.allator.ui.hui.friendscircle.okhttphelper.GlideUtils;
import me.allator.ui.hui.friendscircle.player.player.VideoPlayerManager;
import me.allator.ui.hui.friendscircle.player.view.AbsVideoPlayerView;
import me.allator.ui.hviews.dialogs.Util;

/**
 * A list screen that is also the adapter's click listener, the publish screen's success listener,
 * a global notification observer and the presenter's view. All network results come back through
 * the CommonFCContract.IMyFCView callbacks near the end of the class.
 */
public class FriendsCircleHomeActivity extends CommonFcListActivity implements FriendsCircleClickListener,
        FcPublishListener, NotificationCenter.NotificationCenterDelegate,CommonFCContract.IMyFCView {

    private static final String TAG = "FriendsCircleHomeActivity";
    private LinearLayout lin_empty;
    private ImageView img_empty_bg;

    private BackupImageView user_head;
    private TextView user_name;
    private AvatarDrawable avatarDrawable;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private FriendsCiecleAdapter mAdapter;
    private CommonFCContract.IMyFCPresenter mPresenter;
    private FrameLayout fullscreenVideoContainer;
    /**
     * Requested orientation saved when the player enters fullscreen and put back when it leaves.
     */
    private int prevOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Set from the sign of dy on each scroll event, so dy of 0 counts as scrolling down.
     * whetherPlay scans the visible rows from the top when this is true and from the bottom when
     * it is false.
     */
    private boolean mblnScrollUp = true;
    /**
     * mYTop and mYBottom bound the vertical band, in window pixels, that a video frame must fit
     * inside to autoplay. See initView for how they are set.
     */
    private int mYTop;
    private int mYBottom;
    /**
     * Row that currently holds the shared texture view. It is null until the first video starts
     * and again after destroy.
     */
    private SmartViewHolder mLastPlayHolder = null;
    /**
     * Single shared player. Its texture view is moved into whichever row plays, or into the
     * fullscreen container.
     */
    private PlayerUtils videoView;
    /**
     * Running zoom animation, kept so that a new enter or exit can cancel it. Each listener sets
     * it back to null when the animation ends or is cancelled.
     */
    private AnimatorSet mCurrentAnimation;
    private Runnable mExitFullscreenRunnable;
    /**
     * Row frame position and scale captured by enterFullScreenAnim. exitFullScreenAnim uses them
     * as its target, so the exit animation shrinks back onto the same row.
     */
    private int miVideoLeft;
    private int miVideoTop;
    private float mfstartXScale;
    private float mfstartYScale;
    private ColorTextView tv_nearby;
    private Toolbar toolbar;
    private TextView tv_title;
    private ImageView iv_back;

    //编辑框相关
    EmojiView mEmojiView;
    RequestReplyFcBean mRequestReplyFcBean;
    private LinearLayout bottom_comment_lin;
    private KPSwitchPanelLinearLayout lin_emoji_content;
    private EditTextBoldCursor comment_editText;
    private TextView btn_publish_comment;
    private ImageView mIvPublish;
    /**
     * coord holds the on-screen position of the tapped comment view and coordedt that of the edit
     * text. A non-zero coord[1] is a one-shot request for the keyboard listener to scroll.
     */
    int[] coord = new int[2];
    int[] coordedt = new int[2];
    View clickView;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    /**
     * Reply fields kept after the request is sent, because doReplyFcSucc rebuilds the new reply
     * locally from these same values.
     */
    private long UserID;
    private long ReplyFromID;
    private long ReplyToID;
    private String Content;
    private int ContentType;
    private long OwnerUserID;
    private long SourceForumID;
    private long replyToForumID;

    /**
     * 0 means the next fetch is a first page. It goes up after each successful page and after a
     * non-empty cache load, and pull-to-refresh and a changed server version reset it.
     */
    private int pageNo = 0;

    @Override
    protected int getLayoutRes() {
        // Layout inflated by the base class into fragmentView, which every findViewById in this
        // class searches.
        return R.layout.activity_friends_cricle_home;
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    /**
     * The base action bar is hidden because the layout brings its own toolbar, whose colours
     * follow the scroll in rcListener.
     */
    @Override
    protected void initActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        tv_nearby = (ColorTextView) fragmentView.findViewById(R.id.tv_nearby);
        img_empty_bg = (ImageView) fragmentView.findViewById(R.id.img_empty_bg);
        user_name = (TextView) fragmentView.findViewById(R.id.user_name);
        user_head = (BackupImageView) fragmentView.findViewById(R.id.iv_head);
        // A 35dp radius makes the avatar round.
        user_head.setRoundRadius(AndroidUtilities.dp(35));

        lin_empty = (LinearLayout) fragmentView.findViewById(R.id.lin_empty);
        // The empty-state background doubles as a button that opens the bottom sheet.
        img_empty_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });
        mIvPublish = fragmentView.findViewById(R.id.img_release_friends_circle);
        mSmartRefreshLayout = (SmartRefreshLayout) fragmentView.findViewById(R.id.smartRefreshLayout);
        mRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.rec);
        // Assigned to the base-class layoutManager field, which the row-update methods below use
        // with findViewByPosition.
        layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        fullscreenVideoContainer = (FrameLayout) fragmentView.findViewById(R.id.fl_full_screen);
        // Keeps the screen awake while the fullscreen container is in the window.
        fullscreenVideoContainer.setKeepScreenOn(true);
        if (Build.VERSION.SDK_INT >= 21) {
            fullscreenVideoContainer.setFitsSystemWindows(true);
        }
        // Tapping the fullscreen video zooms it back into its row.
        fullscreenVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitFullScreenAnim();
            }
        });
        toolbar = fragmentView.findViewById(R.id.toolbar);
        tv_title = fragmentView.findViewById(R.id.tv_title);
        iv_back = fragmentView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFragment();
            }
        });

        tv_nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNearBy();
            }
        });
        // The immersion bar pads the toolbar below the status bar, so the header can sit under a
        // translucent toolbar.
        initImmersionBar();
        mImmersionBar.titleBar(toolbar).init();
        mRecyclerView.addOnScrollListener(rcListener);
        initCommentView();
        // A bottom offset of -50 px on adapter position 0 pulls the first post 50 px up, so it
        // overlaps the header row.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                if(parent.getChildPosition(view) == 0) {
                    rect.bottom = -50;
                }
            }
        });
        // The band runs from one eighth of the real screen height to four eighths. On a 2400 px
        // screen that is 300 to 1200, the upper half below the toolbar area.
        mYTop = AndroidUtilities.getRealScreenSize().y /8;
        mYBottom = mYTop +3*mYTop;

        // The player has to exist before any scroll or click can reach whetherPlay or
        // changeTextureView.
        createVideoPlayer();
        // These four observers and emojiDidLoad are all removed in onFragmentDestroy.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.fcAboutFocusUser);
        NotificationCenter.getGlobalInstance().addObserver(this,NotificationCenter.fcLikeAndComment);
        NotificationCenter.getGlobalInstance().addObserver(this,NotificationCenter.fcPrivacyOrdeleteItem);
        NotificationCenter.getGlobalInstance().addObserver(this,NotificationCenter.fcPrivacyUser);
    }

    /**
     * Builds the bottom comment bar. The edit text is created in code and added to lin_edittext,
     * and the emoji panel is linked with the keyboard so that only one of them shows at a time.
     */
    private void initCommentView() {
        bottom_comment_lin = (LinearLayout) fragmentView.findViewById(R.id.bottom_comment_lin);

        btn_publish_comment = (TextView) fragmentView.findViewById(R.id.btn_publish_comment);
        LinearLayout lin_edittext = (LinearLayout) fragmentView.findViewById(R.id.lin_edittext);
        lin_emoji_content = (KPSwitchPanelLinearLayout) fragmentView.findViewById(R.id.lin_emoji_content);

        // A single-line input with a light grey, 8dp rounded background. The hint is set per tap:
        // a reply prefix for comment replies, empty for post comments.
        comment_editText = new EditTextBoldCursor(getParentActivity());
        comment_editText.setBackground(ShapeUtils.create(0xFFF4F4F4, AndroidUtilities.dp(8)));
        comment_editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        comment_editText.setPadding(AndroidUtilities.dp(5),AndroidUtilities.dp(1),AndroidUtilities.dp(2),AndroidUtilities.dp(1));
        comment_editText.setGravity(Gravity.CENTER_VERTICAL);
        comment_editText.setSingleLine();
        comment_editText.setMaxEms(100);
        comment_editText.setHint("");
        lin_edittext.addView(comment_editText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,LayoutHelper.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));

        mEmojiView = new EmojiView(false, false, mContext, false, null);
        lin_emoji_content.addView(mEmojiView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // Emoji images load asynchronously, and didReceivedNotification redraws the panel when
        // they arrive.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setDelegate(new EmojiView.EmojiViewDelegate() {
            @Override
            public boolean onBackspace() {
                // Returning false on empty text tells the emoji view that nothing was deleted.
                // Otherwise a synthetic DEL key press removes one character the way the keyboard
                // would.
                if (comment_editText.length() == 0) {
                    return false;
                }
                comment_editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return true;
            }

            @Override
            public void onEmojiSelected(String symbol) {
                // getSelectionEnd gives -1 when the field has no selection, so the value is
                // clamped to 0 and the emoji is inserted at the start.
                int start = comment_editText.getSelectionEnd();
                try {
                    if (start < 0) {
                        start = 0;
                    }
                    try {
                        // The emoji is turned into a 20dp image span sized by the field's font
                        // metrics. The cursor is then placed after the inserted span, so an emoji
                        // of length 2 inserted at 5 leaves the cursor at 7.
                        CharSequence emoji = Emoji.replaceEmoji(symbol, comment_editText.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                        comment_editText.setText(comment_editText.getText().insert(start, emoji));
                        int cursor = start + emoji.length();
                        comment_editText.setSelection(cursor, cursor);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                } catch (Throwable th) {
                    throw th;
                }
            }

            @Override
            public void onClearEmojiRecent() {
                // Asks for confirmation before the recent-emoji list is cleared.
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                builder.setMessage(LocaleController.getString("ClearRecentEmoji", R.string.ClearRecentEmoji));
                builder.setPositiveButton(LocaleController.getString("ClearButton", R.string.ClearButton).toUpperCase(), (dialogInterface, i) -> mEmojiView.clearRecentEmoji());
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                builder.show();
            }
        });
        ImageView emojiButton = fragmentView.findViewById(R.id.menu_emoji);
        // The returned global-layout listener is kept so that onFragmentDestroy can detach it from
        // the activity.
        mKeyboardListener = KeyboardUtil.attach(getParentActivity(), lin_emoji_content, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                try {
                    if (isShowing) {
                        // When a comment tap is pending, the list scrolls by (tapped view Y + 40dp
                        // - edit text Y), which puts the tapped view just above the input. For
                        // example, 1500 + 120 - 900 scrolls 720 px. coord[1] is then zeroed so
                        // later keyboard shows do not scroll again.
                        if(coord[1] != 0 ){
                            comment_editText.getLocationOnScreen(coordedt);
                            mRecyclerView.smoothScrollBy(0, (int) (coord[1] + Util.dp2px(mContext,40) - coordedt[1]));
                            coord[1] = 0;
                        }
                    }
                }catch (Exception e){}
            }
        });
        // The emoji button toggles between the panel and the keyboard. Focus is dropped while the
        // panel is open and taken back when the keyboard returns.
        KPSwitchConflictUtil.attach(lin_emoji_content, emojiButton, comment_editText, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    comment_editText.clearFocus();
                } else {
                    comment_editText.requestFocus();
                }
            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger anywhere on the list closes the comment bar and brings back the
                // publish button. Returning false lets the list still scroll and deliver clicks.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(lin_emoji_content);
                    AndroidUtilities.hideKeyboard(comment_editText);
                    bottom_comment_lin.setVisibility(View.GONE);
                    mIvPublish.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        btn_publish_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doReplyFc();
            }
        });

        mIvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video is stopped before publish opens, so it does not keep playing behind
                // the new screen.
                if (mLastPlayHolder != null ) {
                    setStopPlayState(mLastPlayHolder,true);
                }
                PublishActivity activity = new PublishActivity();
                // Registering this screen as listener means doAfterPublishSuccess receives the new
                // post.
                activity.setFcPublishListener(FriendsCircleHomeActivity.this);
                presentFragment(activity);
            }
        });
    }

    @Override
    protected void initData() {
        // Autoplaying videos start muted.
        VideoPlayerManager.getInstance().setVolume(0);
        // The current locale is applied again before any row text is formatted.
        LocaleController.LocaleInfo systemDefaultLocale = LocaleController.getInstance().getCurrentLocaleInfo();
        // 设置app语言"多语言"
        if(systemDefaultLocale != null)
        LocaleController.getInstance().applyLanguage(systemDefaultLocale, true, false, false, true, currentAccount);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both the empty view and the list stay hidden until setData decides which one to show.
        lin_empty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        // The adapter starts empty. This callback handles taps on an existing comment, which start
        // a reply to that comment.
        mAdapter = new FriendsCiecleAdapter(new ArrayList<>(), R.layout.item_friends_circle_home, getParentActivity(), this,fragmentView,new OnCommentClickListener() {
            @Override
            public void onContentClick(View view, String commentId, String replyName, int parentPosition, int childPosition) {
                // ContentType 3 marks a reply to a comment. The parent and child positions tell
                // doReplyFc which post and which reply are targeted.
                replyParentId = parentPosition;
                replyChildId = childPosition;
                ContentType = 3;
                clickView = view;
                // The tapped view's screen position feeds the keyboard listener's scroll.
                clickView.getLocationOnScreen(coord);
                bottom_comment_lin.setVisibility(View.VISIBLE);
                mIvPublish.setVisibility(View.GONE);
                comment_editText.setFocusable(true);
                comment_editText.setFocusableInTouchMode(true);
                //获取焦点 光标出现
                comment_editText.requestFocus();
                // The hint is the reply prefix followed by the replied-to name, or empty when
                // there is no name.
                String replHint = "";
                if(!TextUtils.isEmpty(replyName)) {
                    replHint = String.format("%s%s",mContext.getString(R.string.friends_circle_hint_edittext_reply), replyName);
                }
                comment_editText.setHint(replHint);
                AndroidUtilities.showKeyboard(comment_editText);
            }
            @Override
            public void onLongContentClick(View view, String commentId, String replyToName,int parentPosition,int childPosition) {
                // Long press goes through deleteComment, which only continues for the user's own
                // replies.
                deleteComment(parentPosition,childPosition);
            }
            @Override
            public void onCommentatorClick(View view, String commentator) {
            }
            @Override
            public void onReceiverClick(View view, String receiver) {
            }
        });
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new HomeFCPresenter(this);
        // Refresh resets pageNo so the next fetch is a first page with last ID 0. Load-more keeps
        // pageNo so the fetch uses the last loaded post's ID.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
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
        fragmentView.findViewById(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presentFragment(new MyFriendsCircleActivity());
            }
        });
        TLRPC.User user = getUserConfig().getCurrentUser();
        if(user != null) {
            avatarDrawable = new AvatarDrawable(user , true);
            user_head.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
            // The formatted first and last name is passed to handleTextName with a limit of 12.
            user_name.setText(StringUtils.handleTextName(ContactsController.formatName(user.first_name, user.last_name),12));
        }
        // The cache is shown at once. activateFc then asks the server whether the cache is still
        // current.
        getDBCache();
        activateFc();
    }

    /**
     * Called only while pageNo is 0, so setData treats the cache as a first page. A non-empty
     * cache moves pageNo to 1, so a later load-more continues after the cached posts.
     */
    private void getDBCache() {
        ArrayList<ResponseFclistBean> beanList = DatabaseInstance.queryFcHomeList();
        setData(beanList);
        if(beanList != null  && beanList.size() != 0)
            pageNo++;
    }

    /**
     * Fades the toolbar from transparent to white over the first 150 px of scroll, switches its
     * icons once it is fully white, and triggers autoplay when scrolling stops.
     */
    RecyclerView.OnScrollListener rcListener = new RecyclerView.OnScrollListener() {//添加滑动停止时自动播放
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // At the very top the running offset is reset before dy is added, which stops it
            // drifting from rounding or bounce.
            if(!mRecyclerView.canScrollVertically(-1)){
                tempY = 0;
            }
            tempY = tempY + dy;
            int color = 0x00FFFFFF;
            int titleColor = Color.BLACK;
            // Below 0 the title is fully transparent, past 150 px the background is solid white,
            // and in between both colours are interpolated. At 75 px the fraction is 0.5, so the
            // background is about half-opaque white.
            if (tempY < 0) {
                titleColor = 0x00FFFFFF;
            } else if (tempY > duration) {
                color = Color.WHITE;
            } else {
                color = (int) evaluator.evaluate(tempY / duration, 0x00FFFFFF, Color.WHITE);
                titleColor = (int) evaluator.evaluate(tempY / duration, 0x00FFFFFF, Color.BLACK);
            }

            toolbar.setBackgroundColor(color);
            tv_title.setTextColor(titleColor);
            // The tag records which icon set is shown. The light set is only loaded again when the
            // tag says otherwise.
            if(color == Color.WHITE){
                iv_back.setImageResource(R.drawable.back_black);
                tv_nearby.setBackground(mContext.getResources().getDrawable(R.drawable.bg_half_blue_line));
                tv_nearby.setTextColor(0xFF268CFF);
                tv_nearby.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.fc_nearby),null,null,null);
                iv_back.setTag("back_black");
            }else {
                if(!"back_white".equals(iv_back.getTag())) {
                    iv_back.setImageResource(R.drawable.back_white);
                    tv_nearby.setBackground(mContext.getResources().getDrawable(R.drawable.bg_half_white_line));
                    tv_nearby.setTextColor(0xFFFFFFFF);
                    tv_nearby.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.fc_nearby_white), null, null, null);
                    iv_back.setTag("back_white");
                }
            }
            if(dy > 0){
                mblnScrollUp = true;
            } else {
                mblnScrollUp = false;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Autoplay is decided only when the list comes to rest, never while it is moving.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                whetherPlay();
            }
        }
    };
    /**
     * tempY is the accumulated scroll offset in pixels, and duration is the scroll distance in
     * pixels over which the toolbar fades, not a time.
     */
    int tempY = 0;
    float duration = 150;
    ArgbEvaluator evaluator = new ArgbEvaluator();


    /**
     * Checks each visible row whose item tag starts with "http", meaning it carries a video URL,
     * then stops the last-played row if it has scrolled out of the visible range. With first 3 and
     * last 6, the rows are visited as 3,4,5,6 when scrolling up and as 6,5,4,3 otherwise.
     */
    private void whetherPlay() {
        SmartViewHolder holder = null;
        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager;
            layoutManager = (LinearLayoutManager) this.layoutManager;
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            //获取最后一个可见view的位置
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            for (int i = 0; i <= lastItemPosition-firstItemPosition; i++) {
                //利用for循环 遍历可见item
                if (mblnScrollUp) {
                    holder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(firstItemPosition + i);
                }else{
                    holder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(lastItemPosition - i);
                }
                if (holder != null ) {
                    if(holder.itemView.getTag() != null && String.valueOf(holder.itemView.getTag()).startsWith("http")) {
                        calcVideoView(holder);
                    }

                }
            }
            // A stopped row gets needPause true, so the shared player is paused and its texture
            // hidden. No row on screen is left holding it.
            if (mLastPlayHolder != null && (mLastPlayHolder.getAdapterPosition() > lastItemPosition || mLastPlayHolder.getAdapterPosition() < firstItemPosition)) {
                setStopPlayState(mLastPlayHolder,true);
            }
        }
    }

    /**
     * Starts a row's player only when the video frame lies wholly inside the band. With a band
     * from 300 to 1200, a frame at top 400 with height 500 ends at 900 and plays, while one at top
     * 800 ends at 1300 and does not.
     */
    private void calcVideoView(SmartViewHolder holder) {
        FrameLayout fl_video = holder.itemView.findViewById(R.id.fl_video);
        AbsVideoPlayerView video_player_view = holder.itemView.findViewById(R.id.video_player_view);
        int[] location = new int[2];
        fl_video.getLocationInWindow(location);

        if (location[1] > mYTop && location[1] + fl_video.getHeight() < mYBottom) {
            // The "playing" tag, set in changeTextureView, stops a row that is already playing
            // from being started again.
            if (fl_video.getTag() == null || !String.valueOf(fl_video.getTag()).equals("playing")) {
                video_player_view.newStartplay();
            }
        } else {
            // A row outside the band only has its thumbnail and play button restored. The player
            // is not paused, because it may be serving another row.
            if (mLastPlayHolder != null && mLastPlayHolder != holder) {
                setStopPlayState(holder,false);
            }
        }
    }

    /**
     * Moves the shared texture into this row's frame and loads the row's URL through the caching
     * proxy. The previous row is reset without pausing, because the same player now plays the new
     * video. mLastPlayHolder is updated last, so the comparison above still sees the previous row.
     */
    private void changeTextureView(SmartViewHolder holder,FrameLayout fl_video) {
        if (fl_video == null) return;
        fl_video.setTag("playing");
        // An invisible play button is the marker that onVideoClick reads as "this row is playing".
        holder.itemView.findViewById(R.id.iv_play_button).setVisibility(View.INVISIBLE);
        videoView.getTextureView().setVisibility(View.VISIBLE);
        videoView.setTextureViewContainer(fl_video);
        if (holder.itemView.getTag() != null) {
            KLog.d("----------------tag播放" + holder.itemView.getTag());
            videoView.loadVideo(VideoCacheUtils.getProxyUrl(getParentActivity(), String.valueOf(holder.itemView.getTag())) ,null,null, null, true);
        }
        if (mLastPlayHolder != null && mLastPlayHolder != holder) {
            setStopPlayState(mLastPlayHolder, false);
        }
        mLastPlayHolder = holder;
    }

    /**
     * Marks the row paused and shows its thumbnail and play button. With needPause, the shared
     * player and the player manager also stop and the texture is hidden.
     */
    private void setStopPlayState(SmartViewHolder holder,boolean needPause) {
        holder.itemView.findViewById(R.id.fl_video).setTag("pause");
        holder.itemView.findViewById(R.id.video_thumb).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.iv_play_button).setVisibility(View.VISIBLE);
        if(needPause){
            videoView.pause();
            VideoPlayerManager.getInstance().stop();
            videoView.getTextureView().setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the row that is already playing opens fullscreen. Tapping any other row, or the
     * first tap when nothing has played yet, moves playback to that row.
     */
    @Override
    public void onVideoClick(int clickPosition, FriendsCircleHomeBean dataSource) {
        if (mLastPlayHolder != null ) {
            if (mLastPlayHolder.getAdapterPosition() == clickPosition) {
                if (mLastPlayHolder.itemView.findViewById(R.id.iv_play_button).getVisibility() == View.INVISIBLE && videoView.isPlaying()) {
                    videoView.enterFullscreen();
                }
            } else {
                SmartViewHolder holder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(clickPosition);
                changeTextureView(holder, holder.itemView.findViewById(R.id.fl_video));
            }
        } else {
            SmartViewHolder holder = (SmartViewHolder) mRecyclerView.findViewHolderForAdapterPosition(clickPosition);
            changeTextureView(holder, holder.itemView.findViewById(R.id.fl_video));
        }
    }

    @Override
    public void onPageChange(int type,int position, ResponseFclistBean bean) {
        // The comment bar is closed before any menu action, so the keyboard does not stay open
        // over dialogs or new screens.
        hideBottomCommnetView();
        switch(type){
            case 0://权限置于底部 全开放
                // Codes 0 and 1 pass privacy values 1 and 2 to setFcItemPrivate. Codes 2, 3 and 4
                // first show a confirmation dialog, and only its positive button runs the action.
                setFcItemPrivate(bean,1,position);
                break;
            case 1://仅好友可见
                setFcItemPrivate(bean,2,position);
                break;
            case 2://删除
                FcDialogUtil.chooseIsDeleteMineItemDialog(this,view -> doDeleteFc(position,bean),null);
                break;
            case 3://屏蔽Ta的朋友圈
                FcDialogUtil.chooseIsSetOtherFcItemPrivacyDialog(this,view -> doHideFcItem(position,bean),null);
                break;
            case 4:
                FcDialogUtil.choosePrivacyAllFcDialog(this,view -> setOtherUserPrivacy(bean.getOwnerUserID()), null);
                break;
            case 5://进入举报页面
                presentFragment(new FriendsCircleReportActivity(bean.getForumID()));
                break;
            case 20://关注回调
                doFocusUser(position,bean);
                break;
            case 21://取消关注回调
                doCancelFocusUser(position,bean);
                break;
            case 22://点赞回调
                doLikeFc(position,bean);
                break;
            case 23://取消点赞回调
                doCancelLikeFc(position,bean);
                break;
            case 24://地址点击事件
                // A post whose longitude or latitude is exactly 0 is treated as having no
                // location, and the tap does nothing.
                if(bean.getLongitude() == 0 || bean.getLatitude() == 0){
                    break;
                }
                FcLocationInfoBean fcLocationInfoBean = new FcLocationInfoBean(bean.getLongitude(),bean.getLatitude(),bean.getLocationName(),bean.getLocationAddress());
                presentFragment(new FriendsCircleLocationInfoActivity(fcLocationInfoBean));
                break;
            case 30://点击我的朋友圈无消息文字提示
                presentFragment(new FriendsCircleNoLookMsgActivity());
                break;
            case 31://点击我的朋友圈
                // The post owner's ID is compared with the current user to choose between the
                // user's own feed and another user's feed.
                if(bean.getOwnerUserID() ==  getUserConfig().getCurrentUser().id) {
                    presentFragment(new MyFriendsCircleActivity());
                }else{
                    presentFragment(new OtherUserFriendsCircleActivity(bean.getOwnerUserID()));
                }
                break;
            case 10://有新消息通知栏点击
                presentFragment(new MyFriendsCircleActivity());
                break;
            case 11://有新消息通知栏发布按钮点击
                showBottomSheet();
                break;
        }
    }

    /**
     * Resets the comment bar to its closed state: panel and keyboard hidden, text cleared, bar
     * gone, publish button shown.
     */
    private void hideBottomCommnetView() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(lin_emoji_content);
        AndroidUtilities.hideKeyboard(comment_editText);
        comment_editText.setText("");
        bottom_comment_lin.setVisibility(View.GONE);
        mIvPublish.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int clickPosition, ResponseFclistBean bean) {
        hideBottomCommnetView();
        // The detail screen is opened with the post and owner IDs read from the adapter list at
        // the clicked position.
        presentFragment(new FriendsCircleDetailActivity(mAdapter.getDataList().get(clickPosition).getForumID(), mAdapter.getDataList().get(clickPosition).getOwnerUserID()));
    }

    @Override
    public void onItemCommentClick(View view, int position,int childPosition, ResponseFclistBean bean) {
        // ContentType 2 marks a comment on the post itself. replyChildId -1 tells doReplyFc that
        // no existing reply is targeted, and the hint is left empty.
        ContentType = 2;
        replyParentId = position;
        replyChildId = -1;
        KLog.d("-------评论--点击 " + replyParentId+"   "+replyChildId);
        clickView = view;
        clickView.getLocationOnScreen(coord);
        bottom_comment_lin.setVisibility(View.VISIBLE);
        mIvPublish.setVisibility(View.GONE);
        comment_editText.setFocusable(true);
        comment_editText.setFocusableInTouchMode(true);
        //获取焦点 光标出现
        comment_editText.requestFocus();
        comment_editText.setHint("");
        AndroidUtilities.showKeyboard(comment_editText);
    }

    @Override
    public void onPicDownload(String url) {
        downloadPicToLocal(url);
    }

    //----------------未读消息--------------
    private void getNewMsgList() {
        // The result arrives in getNewMsgListSucc, which fills the unread bar in the header row.
        mPresenter.getNewMsgList(String.valueOf(getUserConfig().getCurrentUser().id));
    }


    /**
     * Position 0 of the adapter is always a blank ResponseFclistBean used as the header row
     * (background, avatar, unread notice), and posts start at 1. That is why the loops over
     * mAdapter in this class start at 1, and why a list of size 1 counts as empty. The passed list
     * is rebuilt in place: it is cleared and the header is put in front of the posts. On a first
     * page the header is left out of the 20 limit, so 19 posts turn load-more off. A later page
     * is appended as it is, and any page shorter than 20 turns load-more off.
     */
    private void setData(ArrayList<ResponseFclistBean> listdata) {
        if(pageNo == 0){
            // An empty first page shows the empty view and turns off load-more, with the toolbar
            // kept visible in both branches.
            if(listdata == null || listdata.size() == 0){
                lin_empty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                mSmartRefreshLayout.setEnableLoadMore(false);
            }else{
                lin_empty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                ArrayList<ResponseFclistBean> tmpList = new ArrayList<>();
                tmpList.addAll(listdata);
                listdata.clear();
                listdata.add(new ResponseFclistBean());
                listdata.addAll(tmpList);
                mAdapter.refresh(listdata);
                if (listdata.size() - 1 < 20) {
                    mSmartRefreshLayout.setEnableLoadMore(false);
                }else {
                    mSmartRefreshLayout.setEnableLoadMore(true);
                }
            }
        }else {//加载更多
            if(listdata == null || listdata.size()<20){
                mSmartRefreshLayout.setEnableLoadMore(false);
            }
            mAdapter.loadMore(listdata);
        }
    }

    /**
     * replyParentId is the post's adapter position and replyChildId is the index in its replies
     * list, with -1 meaning none. Both are set by the comment taps and read by doReplyFc and
     * doReplyFcSucc.
     */
    private int replyParentId = -1;
    private int replyChildId = -1;

    /**
     * Fills the reply fields from the targeted post and, for ContentType 3, from the targeted
     * reply, then sends the request. The fields stay set afterwards because doReplyFcSucc reuses
     * them.
     */
    private void doReplyFc() {
        SourceForumID = mAdapter.get(replyParentId).getForumID();
        ReplyFromID = getUserConfig().getCurrentUser().id;
        UserID = getUserConfig().getCurrentUser().id;
        OwnerUserID = mAdapter.get(replyParentId).getOwnerUserID();

        if(ContentType == 2){
            ReplyToID = mAdapter.get(replyParentId).getOwnerUserID();
            replyToForumID = SourceForumID;
        }else{
            // A reply to a comment threads under the first-level comment. Under post 100, reply
            // 205 has replyToForumID 100, so the new reply points to 205. Reply 207 has
            // replyToForumID 205, so 205 is kept.
            if(replyChildId != -1 &&
                    mAdapter.get(replyParentId).getReplys().get(replyChildId).getReplyToForumID() != SourceForumID)
                replyToForumID = mAdapter.get(replyParentId).getReplys().get(replyChildId).getReplyToForumID();
            else
                replyToForumID = mAdapter.get(replyParentId).getReplys().get(replyChildId).getForumID();
            ReplyToID = mAdapter.get(replyParentId).getReplys().get(replyChildId).getReplyFromID();
        }

        Content = comment_editText.getText().toString().trim();
        // Blank or whitespace-only input shows a toast and returns with the bar still open.
        if(TextUtils.isEmpty(Content)){
            ToastUtils.show("请输入评论内容");
            return;
        }
        // The bar is closed and the text cleared before the request goes out. A failed reply
        // therefore has to be typed again.
        hideBottomCommnetView();
        mRequestReplyFcBean = new RequestReplyFcBean(ContentType, SourceForumID, replyToForumID, UserID, ReplyFromID,ReplyToID, OwnerUserID, Content);
        comment_editText.setText("");
        mPresenter.doReplyFc(mRequestReplyFcBean);
    }

    @Override
    protected void doFocusAfterViewChange(int position, boolean focusStatus) {
        View itemView = layoutManager.findViewByPosition(position);
        if(itemView == null){
            // An off-screen row is rebound from the model in the loop below.
        }else if(focusStatus){
            itemView.findViewById(R.id.txt_attention_person).setVisibility(View.GONE);
            itemView.findViewById(R.id.lin_attentioned_person).setVisibility(View.VISIBLE);
        }else{
            itemView.findViewById(R.id.txt_attention_person).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.lin_attentioned_person).setVisibility(View.GONE);
        }
        // Every cached post by the same owner is rewritten with the new follow state, so reloading
        // from the database shows it too.
        long userId = mAdapter.get(position).getOwnerUserID();
        DataBase liteOrm = DatabaseInstance.getLiteOrm();
        QueryBuilder<ResponseFclistBean> queryBuilder = new QueryBuilder<>(ResponseFclistBean.class).where("OwnerUserID=?", userId);
        List<ResponseFclistBean> list = liteOrm.query(queryBuilder);
        if(list != null) {
            for (int j = 0; j < list.size(); j++) {
                list.get(j).setHasFocused(focusStatus);
                DatabaseInstance.getLiteOrm().save(list.get(j));
            }
        }
        //更新相同ownnerId的item
        for(int i = 1;i<mAdapter.getCount();i++) {
            // All loaded posts from that owner are updated in the model. The visible ones have
            // their buttons switched directly.
            if(mAdapter.get(i).getOwnerUserID() == userId) {
                mAdapter.getDataList().get(i).setHasFocused(focusStatus);
                try {
                    if(focusStatus){
                        layoutManager.findViewByPosition(i).findViewById(R.id.txt_attention_person).setVisibility(View.GONE);
                        layoutManager.findViewByPosition(i).findViewById(R.id.lin_attentioned_person).setVisibility(View.VISIBLE);
                    }else{
                        layoutManager.findViewByPosition(i).findViewById(R.id.txt_attention_person).setVisibility(View.VISIBLE);
                        layoutManager.findViewByPosition(i).findViewById(R.id.lin_attentioned_person).setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }


    @Override
    protected void doZanBack(int position) {
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            // The row is off screen; binding it again sets the button's listener, which makes it
            // clickable.
            mAdapter.notifyItemChanged(position);
            return;
        }
        itemView.findViewById(R.id.img_zan).setClickable(true);
    }

    @Override
    protected void doZanAfterViewChange(int position, boolean newStatus, long likeID) {
        KLog.d("------position" +position + "  "+newStatus);
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            // The row went off screen while the request ran. The views below are then a spare copy
            // that is dropped, and the row is bound again from the model set here.
            itemView = mAdapter.onCreateViewHolder(mRecyclerView, mAdapter.getItemViewType(position)).itemView;
            mAdapter.notifyItemChanged(position);
        }

        // Liking shows the filled icon and prepends the user's own name to the names line. It then
        // adds one to the count and puts a placeholder like at the front of the list.
        if (newStatus) {
            ((ImageView) itemView.findViewById(R.id.img_zan)).setImageResource(R.drawable.fc_icon_zaned);
            itemView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            TextView txt_zan_detail = itemView.findViewById(R.id.txt_zan_detail);
            // Names are joined with "、". "Ann、Bob" becomes "Me、Ann、Bob", and an empty line becomes
            // "Me" once the trailing separator is cut.
            StringBuffer likePotsStr = new StringBuffer(DataFormatUtils.getUserNameByid(this,getUserConfig().getCurrentUser().id) + "、");
            likePotsStr.append(txt_zan_detail.getText().toString().trim());
            if(TextUtils.isEmpty(txt_zan_detail.getText().toString().trim())){
                txt_zan_detail.setText(likePotsStr.toString().substring(0,likePotsStr.toString().length()-1));
            }else {
                txt_zan_detail.setText(likePotsStr.toString());
            }
            TextView txt_zan_num = itemView.findViewById(R.id.txt_zan_num);
            // The count shows likeCount + 1 before the model itself is incremented two lines
            // below, so the text and the model end up equal.
            txt_zan_num.setText(LocaleController.formatString("friendscircle_home_zan_number", R.string.friendscircle_home_zan_number, (mAdapter.get(position).getLikeCount() + 1)));
            txt_zan_detail.setVisibility(View.VISIBLE);
            txt_zan_num.setVisibility(View.VISIBLE);
            mAdapter.get(position).setLikeCount(mAdapter.get(position).getLikeCount() + 1);
            mAdapter.get(position).getLikeds().add(0,new FcLikeBean(0,0,getUserConfig().getCurrentUser().id,mAdapter.get(position).getForumID()));
             ((ImageView) itemView.findViewById(R.id.img_zan)).setClickable(true);
        } else {
            // Unliking takes one from the count first. The later text uses that new value.
            mAdapter.get(position).setLikeCount(mAdapter.get(position).getLikeCount() - 1);
            ((ImageView) itemView.findViewById(R.id.img_zan)).setImageResource(R.drawable.fc_icon_zan);
            TextView txt_zan_detail = itemView.findViewById(R.id.txt_zan_detail);
            TextView txt_zan_num = itemView.findViewById(R.id.txt_zan_num);
            // When the user's own like was the only one, or the list is empty, the names line, the
            // count and the divider are hidden and the list is cleared.
            if(mAdapter.get(position).getLikeds().size() == 1 &&
                    mAdapter.get(position).getLikeds().get(0).getUserID() == getUserConfig().getCurrentUser().id
                    || mAdapter.get(position).getLikeds().size() == 0){
                txt_zan_detail.setVisibility(View.GONE);
                txt_zan_num.setVisibility(View.GONE);
                txt_zan_detail.setText("");
                mAdapter.get(position).getLikeds().clear();
                itemView.findViewById(R.id.view_line).setVisibility(View.GONE);
            }else{
                txt_zan_num.setText(LocaleController.formatString("friendscircle_home_zan_number", R.string.friendscircle_home_zan_number, (mAdapter.get(position).getLikeCount())));
                StringBuffer likeNames = new StringBuffer();
                int i = -1;
                // The names line is rebuilt from every like except the user's own, whose index is
                // remembered. With likes [Me, Ann, Bob] it becomes "Ann、Bob".
                for (int j = 0; j < mAdapter.get(position).getLikeds().size(); j++) {
                    if(mAdapter.get(position).getLikeds().get(j).getUserID() !=
                            (getUserConfig().getCurrentUser().id)) {
                        String username = DataFormatUtils.getUserNameByid(this, mAdapter.get(position).getLikeds().get(j).getUserID());
                        likeNames.append(username + "、");
                    }else{
                        i =j;
                    }
                }
                txt_zan_detail.setText(likeNames.toString().substring(0, likeNames.toString().length() - 1));
                // The own entry is removed only after the loop, so the indices used inside the
                // loop stay valid.
                if(i != -1) mAdapter.get(position).getLikeds().remove(i);
            }
            // The unlike branch also writes the change to local storage, passing the server's like
            // ID and the current time.
            updateLocalZanStatus(mAdapter.get(position).getForumID(), newStatus, new FcLikeBean(likeID, Long.parseLong(TimeUtils.getCurrentTime()),getUserConfig().getCurrentUser().id,mAdapter.get(position).getForumID()));
            ((ImageView) itemView.findViewById(R.id.img_zan)).setClickable(true);
        }
        // The liked flag is set last, for both outcomes, so the next bind shows the right icon.
        mAdapter.get(position).setHasLiked(newStatus);
    }

    @Override
    protected void doDeleteItemAfterViewChange(int position,boolean isMineFc) {
        // Someone else's post is also removed from the per-user table. Every deleted post is
        // removed from the home table.
        if(!isMineFc){
            DatabaseInstance.deleteFcUserItem(mAdapter.get(position));
        }
        DatabaseInstance.deleteFcHomeItem(mAdapter.get(position));

        mAdapter.getDataList().remove(position);
        mAdapter.notifyItemRemoved(position);
        // Rows after the removed one are rebound so their stored positions shift down by one. A
        // list holding only the header then shows the empty view.
        mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount() - position);
        if(mAdapter.getDataList().size() == 1){
            lin_empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * When the list is showing, the image goes both into the header row's background and into the
     * empty view's. A later switch to the empty view then keeps the same picture, and an empty URL
     * leaves the current images as they are.
     */
    @Override
    protected void setBG(String imgUrl) {
        try{
            if(lin_empty.getVisibility() == View.GONE) {
                // findViewByPosition(0) is null when the header is off screen, and the catch below
                // absorbs the resulting exception.
                ImageView img_fc_bg = (ImageView)layoutManager.findViewByPosition(0).findViewById(R.id.img_fc_bg);
                if(!TextUtils.isEmpty(imgUrl)) {
                    GlideUtils.load(imgUrl, fragmentView, img_fc_bg,R.drawable.friends_cricle_bg);
                    GlideUtils.load(imgUrl, fragmentView,img_empty_bg,R.drawable.friends_cricle_bg);
                }
            }else{
                if(!TextUtils.isEmpty(imgUrl))
                GlideUtils.load(imgUrl, fragmentView,img_empty_bg,R.drawable.friends_cricle_bg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared player. Only the fullscreen switch and the play-state callbacks do any
     * work here.
     */
    private void createVideoPlayer() {
        videoView = PlayerUtils.getPlayer(getParentActivity(), new PlayerUtils.WebPlayerViewDelegate() {
            @Override
            public void onInitFailed() {}

            @Override
            public void onVideoSizeChanged(float aspectRatio, int rotation) {

            }

            @Override
            public boolean checkInlinePermissions() {
                return FriendsCircleHomeActivity.this.checkInlinePermissions();
            }

            @Override
            public ViewGroup getTextureViewContainer() {
                return null;
            }

            @Override
            public void onInlineSurfaceTextureReady() {

            }

            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public TextureView onSwitchInlineMode(View controlsView, boolean inline, float aspectRatio, int rotation, boolean animated) {
                return null;
            }

            /**兼容沉浸状态栏和视频全屏**/
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public TextureView onSwitchToFullscreen(View controlsView, boolean fullscreen, float aspectRatio, int rotation, boolean allowOrientationChange) {
                // Entering fullscreen shows the black container, adds the texture at screen width
                // by width / aspectRatio (1080 / 1.78 gives about 607 px), centres the progress
                // view, and zooms in from the row.
                if (fullscreen) {
                    fullscreenVideoContainer.setVisibility(View.VISIBLE);
                    fullscreenVideoContainer.setAlpha(1.0f);
                    fullscreenVideoContainer.setBackgroundColor(0xff000000);
                    int height = (int)(AndroidUtilities.displaySize.x / aspectRatio);
                    fullscreenVideoContainer.addView(videoView.getTextureView(), LayoutHelper.createFrameByPx(LayoutHelper.MATCH_PARENT, height, Gravity.CENTER, 0, 0, 0, 0));
                    fullscreenVideoContainer.addView(videoView.getProgressView(), LayoutHelper.createFrame(48, 48, Gravity.CENTER));
                    enterFullScreenAnim();

                    if (getParentActivity() != null) {
                        try {
                            // When the player allows it, the orientation is locked to portrait, or
                            // to reverse portrait when the display is rotated 270 degrees. The
                            // system bars are hidden so the video fills the screen.
                            prevOrientation = getParentActivity().getRequestedOrientation();
                            if (allowOrientationChange) {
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
                    // Leaving fullscreen hides the container, brings back the system bars and
                    // restores the saved orientation.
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
            public void onSharePressed() {

            }

            @Override
            public void onPlayStateChanged(PlayerUtils webPlayerView, boolean playing, int state) {
                // Once the player is ready, the last row's thumbnail is hidden so that the video
                // frames show.
                if (state == ExoPlayer.STATE_READY && mLastPlayHolder != null) {
                    mLastPlayHolder.itemView.findViewById(R.id.video_thumb).setVisibility(View.INVISIBLE);
                }

                // The screen stays on only while something is playing.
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
            public void prepareToSwitchInlineMode(boolean inlineMode, Runnable switchInlineModeRunnable, float aspectRatio, boolean animated) {

            }


        });
        // Only the texture view is used, so the player's own view and controls stay hidden.
        videoView.setVisibility(View.INVISIBLE);
        videoView.getControlsView().setVisibility(View.GONE);
    }

    /**
     * 首先判断版本，如果是6.0以上需要请求权限
     * 如果未获得权限，提示用户开启
     */
    public boolean checkInlinePermissions() {
        if (getParentActivity() == null) {
            return false;
        }
        // On Android 6.0 and later without the draw-over-apps permission, a dialog links to this
        // app's overlay settings and the check fails for now.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getParentActivity())) {
            new AlertDialog.Builder(getParentActivity())
                    .setTitle(LocaleController.getString("AppName", R.string.AppName))
                    .setMessage(LocaleController.getString("PermissionDrawAboveOtherApps", R.string.PermissionDrawAboveOtherApps))
                    .setPositiveButton(LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings), (dialog, which) -> {
                        // The activity is checked again, since it may be gone by the time the
                        // button is pressed.
                        if (getParentActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getParentActivity().getPackageName()));
                        getParentActivity().startActivity(intent);
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Alpha runs from 1 to -0.5, so the container becomes invisible before the 200ms end. The
     * player leaves fullscreen at 170ms, just before the animation finishes. A later enter or exit
     * drops this pending step.
     */
    private void exitFullScreenAnim() {
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
        }
        // The black background is cleared at once so the list shows around the shrinking video.
        fullscreenVideoContainer.setBackgroundColor(0x00000000);
        AnimatorSet animatorSet = new AnimatorSet();
        // The container returns to the left, top and scale saved by enterFullScreenAnim. The pivot
        // that method set at 0,0 keeps the scaling anchored at the top-left corner.
        animatorSet.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X, miVideoLeft))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y, miVideoTop))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.ALPHA, 1, -0.5f))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale));
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimation = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimation = null;
            }
        });
        animatorSet.start();
        // A pending exit from an earlier call is cancelled, so the player leaves fullscreen only
        // once.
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

    private void enterFullScreenAnim() {
        // A pending exit is cancelled first. Otherwise it would take the player out of fullscreen
        // while this zoom-in runs.
        if (mExitFullscreenRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(mExitFullscreenRunnable);
            mExitFullscreenRunnable = null;
        }
        // Without a playing row there is no start rectangle, and the container appears without
        // animation.
        if (mLastPlayHolder == null) {
            return;
        }
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
        }
        int coords[] = new int[2];
        FrameLayout fl_video = mLastPlayHolder.itemView.findViewById(R.id.fl_video);
        fl_video.getLocationInWindow(coords);

        // Start scales are the row frame's size divided by the real screen size. A 1080×608 frame
        // on a 1080×2400 screen gives 1.0 horizontally and about 0.25 vertically.
        int fullScreenWidth = fl_video.getWidth();
        int fullScreenHeight = fl_video.getHeight();

        int windowWidth = AndroidUtilities.getRealScreenSize().x;
        int windowHeight = AndroidUtilities.getRealScreenSize().y;

        miVideoLeft = coords[0];
        miVideoTop = coords[1];

        if (((float) windowWidth) / windowHeight > ((float) fullScreenWidth) / fullScreenHeight) {
            mfstartXScale = (float) fullScreenWidth / windowWidth;
            mfstartYScale = (float) fullScreenHeight / windowHeight;
        } else {
            mfstartXScale = (float) fullScreenWidth / windowWidth;
            mfstartYScale = (float) fullScreenHeight / windowHeight;
        }
        fullscreenVideoContainer.setPivotX(0);
        fullscreenVideoContainer.setPivotY(0);

        AnimatorSet animatorSet = new AnimatorSet();
        // The container starts over the row frame and grows to fill the window at 0,0 within
        // 200ms.
        animatorSet.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X, coords[0], 0))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y, coords[1], 0))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale, 1))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale, 1));
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimation = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimation = null;
            }
        });
        animatorSet.start();
        mCurrentAnimation = animatorSet;
    }

    @Override
    public boolean onBackPressed() {
        // In fullscreen, back runs the exit zoom and returns false without reaching the base
        // handler. Otherwise the player is paused before the base handles back.
        if (videoView.isInFullscreen()) {
            exitFullScreenAnim();
            return false;
        } else {
            videoView.pause();
            return super.onBackPressed();
        }
    }

    @Override
    public void onFragmentDestroy() {
        // The keyboard listener is detached before the base teardown, while the parent activity
        // may still be reachable.
        if (mKeyboardListener != null && getParentActivity() != null) {
            KeyboardUtil.detach(getParentActivity(), mKeyboardListener);
            mKeyboardListener = null;
        }
        super.onFragmentDestroy();

        // Removes every observer registered in initView and initCommentView, then releases the
        // emoji view, both players and the presenter's pending tasks.
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.fcAboutFocusUser);
        NotificationCenter.getGlobalInstance().removeObserver(this,NotificationCenter.fcLikeAndComment);
        NotificationCenter.getGlobalInstance().removeObserver(this,NotificationCenter.fcPrivacyOrdeleteItem);
        NotificationCenter.getGlobalInstance().removeObserver(this,NotificationCenter.fcPrivacyUser);
        if(mEmojiView != null) {
            mEmojiView.onDestroy();
        }
        mLastPlayHolder = null;
        VideoPlayerManager.getInstance().release();
        if (videoView != null) {
            videoView.release();
        }
        if(mPresenter != null)
        mPresenter.unSubscribeTask();
    }

    @Override
    public void doAfterPublishSuccess(ResponseFclistBean mResponseFcPublishBackBean) {
        KLog.d("----------mResponseFcPublishBackBean" + mResponseFcPublishBackBean);
        DatabaseInstance.saveUser(mResponseFcPublishBackBean);
        DatabaseInstance.saveHome(mResponseFcPublishBackBean);
        if(lin_empty.getVisibility() == View.GONE) {
            mAdapter.getDataList().add(1,mResponseFcPublishBackBean);
            mAdapter.notifyItemInserted(1);
            mAdapter.notifyItemRangeChanged(1, mAdapter.getCount());
        }else{
            ArrayList<ResponseFclistBean> tmpArr = new ArrayList<>();
            tmpArr.add(new ResponseFclistBean());
            tmpArr.add(mResponseFcPublishBackBean);
            mAdapter.refresh(tmpArr);

            lin_empty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // Jumps to the top so the new post is in view.
        mRecyclerView.scrollToPosition(0);
    }

    private void activateFc() {
        // The answer arrives in activateFcSucc, which decides whether page 0 is fetched again.
        mPresenter.activateFc(getUserConfig().getCurrentUser().id,0,0.11,0.11);
    }

    private void getFcPageList() {
        // Pages hold 20 posts, the same size setData uses to decide whether more pages exist. A
        // first page is requested with last ID 0 and later pages with the adapter's end ID.
        String lastID;
        if(pageNo == 0){
            lastID = String.valueOf(0);
        }else{
            lastID = String.valueOf(mAdapter.getEndListId());
        }
        mPresenter.getFCList(String.valueOf(getUserConfig().getCurrentUser().id),String.valueOf(20), lastID,"0");

    }

    @Override
    protected void doitemPrivacyAfter(int position, int rightType) {
        // Only the model's privacy value changes here. The row shows it when it is next bound.
        mAdapter.get(position).setRight(rightType);
    }

    private void deleteComment(int postsPosition,int replyPosition){
        // Only the author of a reply may delete it. Other replies do nothing on long press.
        if(!(mAdapter.get(postsPosition).getReplys().get(replyPosition).getReplyFromID() ==
                getUserConfig().getCurrentUser().id)) {
            return;
        }
        FcDialogUtil.chooseIsDeleteCommentDialog(this, view -> doDeleteComment(postsPosition,replyPosition), null);
    }

    private void doDeleteComment(int postsPosition,int replyPosition) {
        String userId = String.valueOf(getUserConfig().getCurrentUser().id);
        String replyId = String.valueOf(mAdapter.get(postsPosition).getReplys().get(replyPosition).getForumID());
        String postsId = String.valueOf(mAdapter.get(postsPosition).getForumID());
        // The adapter positions travel with the request so that doDeleteCommentSucc knows which
        // post and which reply to remove.
        mPresenter.doDeleteComment(userId,replyId,postsId,postsPosition,replyPosition);

    }

    /**
     * True while this screen is resumed. fcLikeAndComment notifications are ignored then and are
     * applied only while another screen is on top.
     */
    private boolean isCurrentPage = true;

    @Override
    public void onResume() {
        super.onResume();
        isCurrentPage = true;
        // All rows are rebound, because other screens may have changed the shared data while this
        // one was paused.
        mAdapter.notifyDataSetChanged();
        mAdapter.setLastDetailPos(-1000);
        // Autoplay runs one second later so that the rebound rows have their final positions.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                whetherPlay();
            }
        },1000);
        updateView();
        // The background is fetched again on return only after activation has succeeded once.
        if(isonCreate) {
            getBG(getUserConfig().getCurrentUser().id,true);
        }
        VideoPlayerManager.getInstance().resume();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Each case expects args[0] to be a list of IDs.
        KLog.d("---------通知" + id);
        if (id == NotificationCenter.emojiDidLoad) {
            if (mEmojiView != null) {
                mEmojiView.invalidateViews();
            }
        } else if(id == NotificationCenter.fcAboutFocusUser){
            try {
                // For follow changes the IDs are user IDs. Every loaded post by such a user is
                // reloaded from the database.
                ArrayList<Long> ids = (ArrayList<Long>) args[0];
                KLog.d("---------通知" + ids.size());
                for (Long i : ids) {
                    updataListFocusStatus(i);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (id == NotificationCenter.fcLikeAndComment) {
            if(isCurrentPage){//当前页面不刷新
                return;
            }
            try {
                ArrayList<Long> ids = (ArrayList<Long>) args[0];
                if(ids.size() == 0){
                    return;
                }
                // Each loaded post whose forum ID is in the list is replaced by its cached copy
                // and scrolled into view. Index 0, the header, is skipped.
                for(int id2 = 0;id2< ids.size();id2++){
                    for(int j = 1;j< mAdapter.getCount();j++){
                        if(mAdapter.get(j).getForumID() == ids.get(id2)) {
                            ResponseFclistBean fcHomelistBean = DatabaseInstance.queryFcHomeByForumId(mAdapter.get(j).getForumID());
                            KLog.d("--------点赞评论  " + fcHomelistBean.toString());
                            mAdapter.getDataList().set(j,fcHomelistBean);
                            mAdapter.notifyItemChanged(j);
                            mRecyclerView.scrollToPosition(j);

                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if (id == NotificationCenter.fcPrivacyOrdeleteItem) {
            // fcPrivacyOrdeleteItem and fcPrivacyUser both remove loaded posts whose forum ID is
            // in the list, and rebind the rows after each removal.
            ArrayList<Long> ids = (ArrayList<Long>) args[0];
            for(int k = 0;k<ids.size();k++){
                for(int j=1;j<mAdapter.getCount();j++){
                    if(mAdapter.get(j).getForumID() == ids.get(k)) {
                        mAdapter.getDataList().remove(j);
                        mAdapter.notifyItemRemoved(j);
                        mAdapter.notifyItemRangeChanged(j, mAdapter.getItemCount() - j);
                    }
                }
            }
        }
        else if(id == NotificationCenter.fcPrivacyUser){
            ArrayList<Long> ids = (ArrayList<Long>) args[0];
            for(int k = 0;k<ids.size();k++){
                for(int j=1;j<mAdapter.getCount();j++){
                    if(mAdapter.get(j).getForumID() == ids.get(k)) {
                        mAdapter.getDataList().remove(j);
                        mAdapter.notifyItemRemoved(j);
                        mAdapter.notifyItemRangeChanged(j, mAdapter.getItemCount() - j);
                    }
                }
            }
        }
    }

    /**
     * Replaces every loaded post by the given owner with its cached copy from the home table.
     */
    private void updataListFocusStatus(long id) {
        for(int i = 1;i<mAdapter.getCount();i++){
        KLog.d("----------???"+mAdapter.get(i).getOwnerUserID()+"   "+id);

            if(mAdapter.get(i).getOwnerUserID() == id){
                ResponseFclistBean fcHomelistBean = DatabaseInstance.queryFcHomeByForumId(mAdapter.get(i).getForumID());
                KLog.d("--------关注更新  " + fcHomelistBean.toString());
                mAdapter.getDataList().set(i,fcHomelistBean);
                mAdapter.notifyItemChanged(i);
            }
    }}

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the current video and allows like and comment notifications to
        // update rows.
        isCurrentPage = false;
        if(mLastPlayHolder != null){
            setStopPlayState(mLastPlayHolder,true);
        }
        VideoPlayerManager.getInstance().pause();
    }

    /**
     * Set once activation succeeds. onResume checks it before fetching the background.
     */
    private boolean isonCreate;

    @Override
    public void activateFcSucc(RefreshUserFCStateBean refreshUserFCStateBean) {
        isonCreate = true;
        getBG(getUserConfig().getCurrentUser().id,true);

        String dataVersion = "";
        String tmpVersion = AppPreferenceUtil.getString("ServerDataVersion","");
        if(refreshUserFCStateBean != null){
            dataVersion = refreshUserFCStateBean.getVersion();
        }
        // With an unchanged version only the unread notice is fetched, plus page 0 if the cache is
        // empty. A changed version is stored when non-empty and the feed is reloaded from page 0.
        if (TextUtils.equals(tmpVersion, dataVersion)) {
            getNewMsgList();
            ArrayList<ResponseFclistBean> fCListData = DatabaseInstance.queryFcHomeList();
            if(fCListData == null || fCListData.size() == 0){
                pageNo = 0;
                getFcPageList();
            }
        } else {
            if (!TextUtils.isEmpty(dataVersion))
                AppPreferenceUtil.putString("ServerDataVersion", dataVersion);
            pageNo = 0;
            getFcPageList();
        }
    }


    @Override
    public void getFCListSucc(ArrayList<ResponseFclistBean> responseFCListBeans) {
        // Both indicators are stopped whichever one started the fetch.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        // A first page empties the cached feed table before the null check, so a null first page
        // still clears the cache.
        if(pageNo == 0) {
            getNewMsgList();
            //1.清空FC数据信息表
            DatabaseInstance.deleteAll(ResponseFclistBean.class);
        }
        if (responseFCListBeans != null) {
            // Rows are reformatted for storage, saved, and shown. pageNo moves on only when a list
            // came back.
            DataFormatUtils.formatResponseFclistBean4DB(responseFCListBeans);
            //2.将首页数据存入数据库
            //刷新列表
            DatabaseInstance.saveHome(responseFCListBeans);
            setData(responseFCListBeans);
            pageNo ++;
        }
    }

    @Override
    public void getFCListFailed(String msg) {
        // A failed first page falls back to the cached feed. A failed later page just shows the
        // error.
        if(pageNo == 0) getDBCache();
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        ToastUtils.show(msg == null ? R.string.friendscircle_home_request_fail : msg);
    }

    @Override
    public void doReplyFcSucc(FcReplyBean bean) {
        // The toast depends on whether the post itself or a reply was commented on.
        if(ContentType == 2)
            ToastUtils.show(R.string.friendscircle_home_comment_success);
        else
            ToastUtils.show(R.string.friendscircle_home_reply_success);
      ArrayList<FcReplyBean> replyList = new ArrayList();
      // The reply is rebuilt locally from the server's new forum ID and the stored fields, then
      // appended to the post's model.
      replyList.add(new FcReplyBean(bean.getForumID(),Content,Long.parseLong(TimeUtils.getCurrentTime()),ContentType,SourceForumID,replyToForumID,UserID,ReplyFromID,ReplyToID));
      mAdapter.get(replyParentId).getReplys().addAll(replyList);
      View replyItemView = layoutManager.findViewByPosition(replyParentId);
      // When the post is on screen, its nested comment list gets the new reply at once. An
      // off-screen post shows it from the model when it is bound again.
      if (replyItemView != null)
      ((BaseFriendsCircleAdapter) ((RecyclerView) replyItemView.findViewById(R.id.comment_item_rv)).getAdapter()).loadMore(replyList);
        // The same reply is also written to local storage under the post's forum ID.
        updateLocalReplyStatus(SourceForumID, new FcReplyBean(bean.getForumID(),Content,Long.parseLong(TimeUtils.getCurrentTime()),ContentType,SourceForumID,replyToForumID,UserID,ReplyFromID,ReplyToID));
    }

    @Override
    public void doReplyFcFailed(String msg) {
        if(ContentType == 2)
            ToastUtils.show(msg == null ? R.string.friendscircle_home_comment_fail : msg);
        else
            ToastUtils.show(msg == null ? R.string.friendscircle_home_reply_fail : msg);
    }

    @Override
    public void doDeleteCommentSucc(int position, int childPosition ) {
        ToastUtils.show("删除评论成功");
        KLog.d("--------删除--"+mAdapter.get(position).getForumID()+"   "+mAdapter.get(position).getReplys().get(childPosition).getForumID());
        // The reply is removed from local storage, from the visible nested list when there is one,
        // and from the model, and the reply count drops by one.
        DatabaseInstance.deleteHomeReply(mAdapter.get(position).getForumID(), mAdapter.get(position).getReplys().get(childPosition).getForumID());
        View itemView = layoutManager.findViewByPosition(position);
        FriendsCircleHomeCommentAdapter adapter = itemView == null ? null : ((FriendsCircleHomeCommentAdapter)((RecyclerView) itemView.findViewById(R.id.comment_item_rv)).getAdapter());
        if (adapter != null) adapter.getDataList().remove(childPosition);
        mAdapter.get(position).getReplys().remove(childPosition);
        mAdapter.get(position).setReplyCount(mAdapter.get(position).getReplyCount()-1);
        if (adapter != null) {
        adapter.notifyItemRemoved(childPosition);
        // Later replies are rebound so their stored positions shift down by one.
        adapter.notifyItemRangeChanged(childPosition,adapter.getItemCount()-childPosition);
        }
    }

    @Override
    public void getNewMsgListSucc(FcUnreadMsgBean fcLookMsgBean) {
        if(fcLookMsgBean != null){
            int count = fcLookMsgBean.getCount();
            ArrayList<Integer> sender = fcLookMsgBean.getSender();
            // The adapter keeps the senders and count so the header shows them when it is bound
            // again. When the header is already on screen it is updated directly.
            mAdapter.setNoLookMsg(sender,count);
            try{
                if(layoutManager != null && layoutManager.findViewByPosition(0) != null) {
                    RelativeLayout rel_new_Msg = (RelativeLayout)layoutManager.findViewByPosition(0).findViewById(R.id.rel_new_Msg);
                    BackupImageView img_head1 = (BackupImageView)layoutManager.findViewByPosition(0).findViewById(R.id.img_head1);
                    BackupImageView img_head2 = (BackupImageView)layoutManager.findViewByPosition(0).findViewById(R.id.img_head2);
                    TextView txt_nolook_num = layoutManager.findViewByPosition(0).findViewById(R.id.txt_nolook_num);
                    // A positive count shows the unread bar with one avatar, or two when there are
                    // two or more senders. A count of 0 hides the bar and both avatars.
                    if(count>0){
                        img_head1.setRoundRadius(AndroidUtilities.dp(15));
                        img_head2.setRoundRadius(AndroidUtilities.dp(15));
                        rel_new_Msg.setVisibility(View.VISIBLE);
                        if(sender.size() == 1){//如果只有一头像
                            setHeadImg(img_head1,sender.get(0));
                            img_head1.setVisibility(View.VISIBLE);
                        }else if(sender.size()>=2) {
                            img_head1.setVisibility(View.VISIBLE);
                            img_head2.setVisibility(View.VISIBLE);
                            setHeadImg(img_head1, sender.get(0));
                            setHeadImg(img_head2, sender.get(1));
                        }
                        txt_nolook_num.setText(LocaleController.formatString("friendscircle_home_unread_number", R.string.friendscircle_home_unread_number, count));
                    }else {
                        rel_new_Msg.setVisibility(View.GONE);
                        img_head1.setVisibility(View.GONE);
                        img_head2.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                FileLog.d("头像不显示 " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onError(String msg) {

        // A null message shows the generic request-failed text.
        ToastUtils.show(msg == null ? R.string.friendscircle_home_request_fail : msg);
    }
    private void updateView() {
    }

    @Override
    protected void doPrivacyAfterViewChange(long userId) {

    }

}
