/*
 * Shows one friends-circle post with its likes, follow state, inline video and a two-level reply
 * list, and lets the user post, reply to and delete comments. Construction fixes which post to
 * load; initView and initCommentView bind the views and the comment bar, and initData builds the
 * adapter and calls getDetailData, whose response fills commentList with an empty placeholder at
 * index 0 for the post header followed by the formatted replies. getMoreReply pages further
 * replies using the raw reply count as its offset and merges in replies posted here that the
 * server has not yet returned. onAnswerViewClick records which row is being answered in
 * replyParentId and replyChildId, and doReplyFc reads them when the publish button is pressed.
 * Superclass hooks update header row 0, the local store and NotificationCenter after follow, like,
 * privacy and delete requests, while the mWpv delegate and the two animation methods move the
 * video between its inline frame and fullscreenVideoContainer.
 */
package me.allator.ui.hui.friendscircle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.BResponseNoData;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.FriendsCircleHomeBean;
import com.jalriza.comm.net.bean.RequestReplyFcBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.utils.HttpUtils;
import com.jalriza.comm.net.utils.RxHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.socks.library.KLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import me.allator.javaBean.fc.FcLocationInfoBean;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.Emoji;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.NotificationCenter;
import me.allator.messenger.R;
import me.allator.messenger.utils.PlayerUtils;
import me.allator.messenger.utils.ShapeUtils;
import me.allator.messenger.utils.VideoCacheUtils;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.EditTextBoldCursor;
import me.allator.ui.components.EmojiView;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.adapter.BaseFriendsCircleAdapter;
import me.allator.ui.hui.adapter.FriendsCiecleDetailAdapter;
import me.allator.ui.hui.adapter.FriendsCiecleDetailChildCommentAdapter;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import me.allator.ui.hui.friendscircle.fcHelper.FcDialogUtil;
import me.allator.ui.hui.friendscircle.fcHelper.TimeUtils;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;
import me.allator.ui.hui.friendscircle.okhttphelper.DataFormatUtils;
import me.allator.ui.hviews.dialogs.Util;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Implements the child-comment answer listener, the adapter's click listener and the
 * NotificationCenter delegate, so the adapters and the global notification centre call straight
 * back into this screen. The protected overrides further down are hooks declared by
 * CommonFcListActivity.
 */
public class FriendsCircleDetailActivity extends CommonFcListActivity implements FriendsCiecleDetailChildCommentAdapter.AnswerClickListener, FriendsCircleClickListener, NotificationCenter.NotificationCenterDelegate {
    /**
     * Serves as the request tag for every RxHelper call and as the log tag.
     */
    private static final String TAG = FriendsCircleDetailActivity.class.getSimpleName();

    private String Content;
    private int ContentType;
    private long OwnerUserID;
    private long ReplyFromID;
    private long ReplyToID;
    private long SourceForumID;
    private long UserID;
    /**
     * The last reply request sent; gson serialises it into the body.
     */
    RequestReplyFcBean mRequestReplyFcBean;

    private RecyclerView mRecyclerView;
    private FriendsCiecleDetailAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout bottom_comment_lin;
    private EditTextBoldCursor comment_editText;
    private TextView btn_publish_comment;
    LinearLayout lin_edittext;
    KPSwitchPanelLinearLayout lin_emoji_content;
    EmojiView mEmojiView;
    /**
     * The listener returned by KeyboardUtil.attach. It is kept so that onFragmentDestroy can
     * detach it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * The adapter's row data. Index 0 is an empty FcReplyBean that stands for the post header row,
     * and replies start at index 1, so a replyParentId of 0 means the post itself.
     */
    ArrayList<FcReplyBean> commentList = new ArrayList<>();
    /**
     * Stays null until videoShow finds a video post with its row bound.
     */
    PlayerUtils videoView = null;
    /**
     * Overwritten with the activity's orientation on entering full screen and restored on leaving
     * it.
     */
    private int prevOrientation = -2;
    /**
     * Screen position of the reply view the user tapped to answer. A non-zero y marks a scroll
     * that is waiting for the keyboard to appear.
     */
    int[] coord = new int[2];
    /**
     * Screen position of the comment editor, filled only inside the keyboard listener.
     */
    int[] coordedt = new int[2];

    /**
     * The full-screen animation that is running, if any. It is cancelled before a new one starts,
     * and both end and cancel listeners reset it to null.
     */
    private AnimatorSet mCurrentAnimation;
    /**
     * The delayed step that leaves full screen, scheduled by exitFullScreenAnim. It is cancelled
     * whenever a new enter or exit begins.
     */
    private Runnable mExitFullscreenRunnable;
    private FrameLayout fullscreenVideoContainer;
    private int miVideoTop;
    private int miVideoLeft;
    private float mfstartYScale;
    private float mfstartXScale;
    /**
     * Incremented once for each page of replies that loads.
     */
    private int pageNo = 0;
    private int isfocus = -1;
    /**
     * Replies exactly as the server returned them, unformatted and in page order. Its size is the
     * offset sent by getMoreReply, and doDeleteComment prunes it so later offsets stay aligned.
     */
    ArrayList<FcReplyBean> noFormatReplylist = new ArrayList<>();
    /** Replies posted here and not yet in a fetched page; the server lists them last. */
    ArrayList<FcReplyBean> postedReplylist = new ArrayList<>();

    /**
     * Player callbacks passed to PlayerUtils.getPlayer in videoShow. Only the full-screen switch,
     * the overlay permission check and the keep-screen-on handling have bodies; the other methods
     * do nothing or return null.
     */
    PlayerUtils.WebPlayerViewDelegate mWpv = new PlayerUtils.WebPlayerViewDelegate() {


        @Override
        public void onInitFailed() {

        }

        @Override
        public void onInlineSurfaceTextureReady() {

        }

        @Override
        public void onSharePressed() {

        }

        @Override
        public TextureView onSwitchInlineMode(View controlsView, boolean inline, float aspectRatio, int rotation, boolean animated) {
            return null;
        }


        @Override
        public TextureView onSwitchToFullscreen(View controlsView, boolean fullscreen, float aspectRatio, int rotation, boolean byButton) {
            // Entering full screen shows the black container and places the player's views in it;
            // leaving hides the container and undoes the system UI and orientation changes.
            if (fullscreen) {

                fullscreenVideoContainer.setVisibility(View.VISIBLE);
                fullscreenVideoContainer.setAlpha(1.0f);
                fullscreenVideoContainer.setBackgroundColor(0xff000000);


                int heightWindow;
                // Fits the video to the screen width. For example, a width of 1080 px and an
                // aspect ratio of 16/9 (about 1.778) give a height of 607 px.
                heightWindow = (int) (AndroidUtilities.displaySize.x / aspectRatio);
                FrameLayout.LayoutParams params;

                // Uses pixel sizes because heightWindow is already in pixels, and centres the
                // texture vertically in the container.
                params = LayoutHelper.createFrameByPx(LayoutHelper.MATCH_PARENT, heightWindow, Gravity.CENTER, 0, 0, 0, 0);

                fullscreenVideoContainer.addView(videoView.getTextureView(), params);
                fullscreenVideoContainer.addView(videoView.getProgressView(), LayoutHelper.createFrame(48, 48, Gravity.CENTER));
                // Starts the move from the inline frame to full size once the views are in the
                // container.
                enterFullScreenAnim();
                if (getParentActivity() != null) {
                    try {
                        // Saved so that the else branch can restore it when full screen ends.
                        prevOrientation = getParentActivity().getRequestedOrientation();
                        // Only a button-triggered switch locks the orientation. When the display
                        // is at 270 degrees it uses reverse portrait, otherwise plain portrait.
                        if (byButton) {
                            WindowManager manager = (WindowManager) getParentActivity().getSystemService(Context.WINDOW_SERVICE);
                            if (manager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                                getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            } else {
                                getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        }
                        // Lays the content out behind a hidden status bar while in full screen.
                        fragmentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                }
            } else {
                fullscreenVideoContainer.setVisibility(View.INVISIBLE);

                try {
                    if (getParentActivity() != null) {
                        // Clears the full-screen system UI flags before restoring the saved
                        // orientation.
                        fragmentView.setSystemUiVisibility(0);
                        getParentActivity().setRequestedOrientation(prevOrientation);
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
            return null;
        }

        @Override
        public void onVideoSizeChanged(float aspectRatio, int rotation) {

        }

        @Override
        public void prepareToSwitchInlineMode(boolean inline, Runnable switchInlineModeRunnable, float aspectRatio, boolean animated) {

        }

        @Override
        public boolean checkInlinePermissions() {
            // Defers to the screen's own check, which can open a settings prompt and then returns
            // false.
            return FriendsCircleDetailActivity.this.checkInlinePermissions();

        }

        @Override
        public ViewGroup getTextureViewContainer() {
            return null;
        }

        @Override
        public void onPlayStateChanged(PlayerUtils videoView, boolean playWhenReady, int playbackState) {
            // Keeps the display awake only while playback is meant to run, and releases that flag
            // when it stops.
            if (playWhenReady) {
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
    };
    /**
     * Used by findViewByPosition to reach the header row and reply rows directly.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Id of the post shown. It is sent in the detail request and passed to the report screen.
     */
    private long ForumID;
    /**
     * Sent as FriendUserID. When it is non-zero, the like and comment notifications are posted in
     * their longer form, which carries the changed bean.
     */
    private long requestDataUserID;

    /**
     * Used when only the ids are known; the detail is fetched in initData.
     */
    public FriendsCircleDetailActivity(long ForumID, long requestDataUserID) {
        this.ForumID = ForumID;
        this.requestDataUserID = requestDataUserID;
    }

    @Override
    protected int getTitleRes() {
        return R.string.friends_circle_detail;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_friends_cricle_detail;
    }

    @Override
    protected void initActionBar() {
        // Only item id -1 is handled, and it closes the screen.
        actionBar.setTitle(LocaleController.getString("friends_circle_detail", R.string.friends_circle_detail));
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

    }

    @Override
    protected void initView() {
        // Binds the refresh layout, the full-screen container and the list, then builds the
        // comment bar, which needs these views to exist.
        mSmartRefreshLayout = (SmartRefreshLayout) fragmentView.findViewById(R.id.smartRefreshLayout);
        fullscreenVideoContainer = (FrameLayout) fragmentView.findViewById(R.id.fl_full_screen);

        btn_publish_comment = (TextView) fragmentView.findViewById(R.id.btn_publish_comment);

        mRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.rec);
        mRecyclerView.setBackground(ShapeUtils.create(Theme.getColor("windowBackgroundWhite"), AndroidUtilities.dp(10)));

        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Both gestures start disabled. Load-more is switched on only after a full page of replies
        // has arrived.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pulling up fetches the next page of replies.
                getMoreReply();


            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {


            }
        });

        fullscreenVideoContainer.setKeepScreenOn(true);
        // On API 21 and above, the container respects system window insets.
        if (Build.VERSION.SDK_INT >= 21) {
            fullscreenVideoContainer.setFitsSystemWindows(true);
        }
        // A tap anywhere on the full-screen video leaves full screen.
        fullscreenVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                exitFullScreenAnim();


            }
        });
        initCommentView();
    }

    @Override
    protected void initData() {

        // The adapter starts with an empty list because the data arrives asynchronously from
        // getDetailData. This screen acts as both the row listener and the child-comment listener.
        mAdapter = new FriendsCiecleDetailAdapter(new ArrayList<>(), R.layout.item_friends_circle_detail_comment, getParentActivity(), this, fragmentView);
        // This flag is false unless the three-argument constructor set it.
        mAdapter.setisNoShowMoreOperate(this.isNoShowMoreOperate);
        mAdapter.setChildListener(this);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        getDetailData();

    }

    ResponseFclistBean mResponseFcDetailBean;

    /**
     * Fills the screen from a bean that is already held rather than from a request. It repeats the
     * work of getDetailData's success path and then shows the video.
     */
    private void showDetailContent() {
        // Adds the raw replies so that the next paging offset counts them.
        if (mResponseFcDetailBean.getReplys().size() != 0) {
            noFormatReplylist.addAll(mResponseFcDetailBean.getReplys());
        }

        // Switches load-more on only when exactly 5 replies came with the bean.
        if (mResponseFcDetailBean.getReplys().size() == 5) {
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        mAdapter.setFcContentData(mResponseFcDetailBean);
        mAdapter.setIsFocus(mResponseFcDetailBean.isHasFocused());
        mAdapter.setIsLike(mResponseFcDetailBean.isHasLiked());
        mAdapter.setFcUserLikeListData(mResponseFcDetailBean.getLikeds());
        // The empty placeholder at index 0 becomes the post header row.
        commentList.add(new FcReplyBean());
        ArrayList<FcReplyBean> list = new ArrayList<>();
        list.addAll(mResponseFcDetailBean.getReplys());
        // The formatter receives a copy, so the bean's own reply list is not handed to it.
        commentList.addAll(DataFormatUtils.formatFcReplylListBean(list));

        mAdapter.refresh(commentList);
        // Waits 1000 ms so that the list has bound its rows. videoShow does nothing if no holder
        // is bound at the first visible position.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                videoShow();
            }
        }, 1000);
    }


    /**
     * Builds the comment bar. This covers the editor created in code, the emoji panel, switching
     * between keyboard and panel, scrolling to the reply being answered, and the publish button.
     */
    private void initCommentView() {

        bottom_comment_lin = (LinearLayout) fragmentView.findViewById(R.id.bottom_comment_lin);
        lin_edittext = (LinearLayout) fragmentView.findViewById(R.id.lin_edittext);
        lin_emoji_content = fragmentView.findViewById(R.id.lin_emoji_content);

        // The editor is single-line with a 16 dp text size, and it fills lin_edittext.
        comment_editText = new EditTextBoldCursor(getParentActivity());
        comment_editText.setBackground(ShapeUtils.create(0xfff4f4f4, AndroidUtilities.dp(8)));
        comment_editText.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(1), AndroidUtilities.dp(2), AndroidUtilities.dp(1));
        comment_editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        comment_editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        comment_editText.setSingleLine();

        comment_editText.setMaxEms(100);

        lin_edittext.addView(comment_editText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));

        // The emoji view redraws when emojiDidLoad arrives. This observer is removed in
        // onFragmentDestroy.
        mEmojiView = new EmojiView(false, false, mContext, false, null);
        lin_emoji_content.addView(mEmojiView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.emojiDidLoad);
        mEmojiView.setVisibility(View.VISIBLE);

        mEmojiView.setDelegate(new EmojiView.EmojiViewDelegate() {

            @Override
            public boolean onBackspace() {
                // Returns false on an empty editor to report that nothing was deleted. Otherwise
                // it sends a DEL key press, so the editor deletes as it would for a hardware key.
                if (comment_editText.length() == 0) {
                    return false;
                }
                comment_editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return true;
            }

            @Override
            public void onEmojiSelected(String symbol) {
                // getSelectionEnd is -1 when the editor has no selection, so the insertion point
                // falls back to 0.
                int start = comment_editText.getSelectionEnd();
                if (start < 0) {
                    start = 0;
                }
                try {
                    // Turns the symbol into an emoji span drawn at 20 dp against the editor's font
                    // metrics.
                    CharSequence emoji = Emoji.replaceEmoji(symbol, comment_editText.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                    comment_editText.setText(comment_editText.getText().insert(start, emoji));
                    // Moves the cursor past the inserted text. For example, inserting at 3 an
                    // emoji of length 2 puts the cursor at 5.
                    int cursor = start + emoji.length();
                    comment_editText.setSelection(cursor, cursor);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }

            @Override
            public void onClearEmojiRecent() {
                // Asks for confirmation before clearing recent emoji; only the positive button
                // clears them.
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                builder.setMessage(LocaleController.getString("ClearRecentEmoji", R.string.ClearRecentEmoji));
                builder.setPositiveButton(LocaleController.getString("ClearButton", R.string.ClearButton).toUpperCase(), (dialogInterface, i) -> mEmojiView.clearRecentEmoji());
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                builder.show();
            }
        });


        ImageView menu_emoji = fragmentView.findViewById(R.id.menu_emoji);

        // KeyboardUtil reports each time the soft keyboard shows or hides and sizes the panel. The
        // returned listener is stored for detaching.
        keyboardLayoutListener = KeyboardUtil.attach(getParentActivity(), lin_emoji_content, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {//isShowing 指当前输入框输入键盘是否在显示
                try {
                    if (isShowing) {//当输入法键盘在显示时，才执行下面兼容
                        // coord holds the tapped view's top-left corner from getLocationOnScreen.
                        // Example: a view top of 1500, 40 dp as 120 px, and an editor top of 1200
                        // scroll the list by 1500 + 120 - 1200 = 420 px, so a point 40 dp below
                        // that top meets the editor. Resetting coord[1] makes this happen once per
                        // tap, and a view whose top is exactly at y 0 gets no scroll.
                        if (coord[1] != 0) {//coord点击含子评论的精准坐标右下
                            comment_editText.getLocationOnScreen(coordedt);//coordedt输入框左上
                            mRecyclerView.smoothScrollBy(0, (int) (coord[1] + Util.dp2px(mContext, 40) - coordedt[1]));//（含子评论的精准坐标右下 + 40 - 输入框左上）
                            coord[1] = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // menu_emoji toggles between the emoji panel and the keyboard. The editor drops its focus
        // when the panel is chosen and takes it back for the keyboard.
        KPSwitchConflictUtil.attach(lin_emoji_content, menu_emoji, comment_editText, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {             //用来判断是否选择了键盘panel
                    comment_editText.clearFocus();
                } else {
                    comment_editText.requestFocus();
                }
            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger anywhere on the list closes the comment bar. Returning false
                // still lets the list scroll and handle clicks.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideBottomCommnetView();
                }
                return false;
            }
        });
        btn_publish_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks whitespace-only input before any request fields are set.
                if (TextUtils.isEmpty(comment_editText.getText().toString().trim())) {
                    ToastUtils.show(R.string.friendscircle_comment_input_tip);
                } else {
                    doReplyFc();
                }

            }
        });


    }

    /**
     * Hides the bar, the emoji panel and the keyboard, then clears the editor. Callers that need
     * the text must read it first.
     */
    private void hideBottomCommnetView() {
        bottom_comment_lin.setVisibility(View.GONE);
        KPSwitchConflictUtil.hidePanelAndKeyboard(lin_emoji_content);
        AndroidUtilities.hideKeyboard(comment_editText);
        comment_editText.setText("");
    }

    /**
     * Takes the detail bean directly and leaves requestDataUserID at 0. The bean must not be null,
     * because its toString is logged here.
     */
    public FriendsCircleDetailActivity(long forumID, ResponseFclistBean mResponseFcDetailBean) {
        this.ForumID = forumID;
        this.mResponseFcDetailBean = mResponseFcDetailBean;
        KLog.d("-----mResponseFcDetailBean" + mResponseFcDetailBean.toString());
    }

    boolean isNoShowMoreOperate;

    /**
     * The same as the two-id constructor, and it also sets whether the adapter hides the extra
     * operations menu.
     */
    public FriendsCircleDetailActivity(long forumID, long requestDataUserID, boolean isNoShowMoreOperate) {
        this.ForumID = forumID;
        this.requestDataUserID = requestDataUserID;
        this.isNoShowMoreOperate = isNoShowMoreOperate;
    }

    /**
     * Requests the post detail for the current user, the post id and FriendUserID. All list,
     * header and load-more updates happen inside the success callback.
     */
    private void getDetailData() {

        HashMap<String, String> mRequestFclist = new HashMap<>();
        mRequestFclist.put("UserID", String.valueOf(getUserConfig().getCurrentUser().id));
        mRequestFclist.put("ForumID", String.valueOf(ForumID));
        mRequestFclist.put("FriendUserID", String.valueOf(requestDataUserID));
        Observable<BResponse<ResponseFclistBean>> observable = ApiFactory.getInstance().getApiMomentForum().getFCDetail(mRequestFclist);
        RxHelper.getInstance().sendRequest(TAG, observable, data -> {
            // A null response and a request error both show the generic failure text; a response
            // with a false state shows the server's message.
            if (data != null) {
                if (data.isState()) {
                    mResponseFcDetailBean = data.Data;
                    KLog.d("---------commentList.size()" + mResponseFcDetailBean.getReplys().size());
                    // The raw replies feed the paging offset, and a formatted copy feeds the
                    // adapter.
                    noFormatReplylist.addAll(mResponseFcDetailBean.getReplys());

                    // Exactly 20 replies means a full first page, so more may exist.
                    if (mResponseFcDetailBean.getReplys().size() == 20) {
                        mSmartRefreshLayout.setEnableLoadMore(true);
                    }
                    mAdapter.setFcContentData(mResponseFcDetailBean);
                    mAdapter.setIsFocus(mResponseFcDetailBean.isHasFocused());
                    mAdapter.setIsLike(mResponseFcDetailBean.isHasLiked());
                    mAdapter.setFcUserLikeListData(mResponseFcDetailBean.getLikeds());
                    // Row 0 is the header placeholder, and the formatted replies follow it.
                    commentList.add(new FcReplyBean());
                    commentList.addAll(DataFormatUtils.formatFcReplylListBean(mResponseFcDetailBean.getReplys()));
                    mAdapter.refresh(commentList);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1000);


                } else {
                    ToastUtils.show(data.Message);
                }
            } else {
                ToastUtils.show(R.string.friendscircle_home_request_fail);
            }

        }, e -> ToastUtils.show(R.string.friendscircle_home_request_fail));
    }

    /**
     * Loads the next 20 replies of this post, starting after those already held.
     */
    private void getMoreReply() {
        HashMap<String, String> mRequestReplyList = new HashMap<>();
        mRequestReplyList.put("UserID", String.valueOf(getUserConfig().getCurrentUser().id));
        mRequestReplyList.put("SourceForumID", String.valueOf(mResponseFcDetailBean.getForumID()));
        // Offset is the count of raw replies already held. For example, 20 initial replies give
        // offset 20, and after a page of 20 more arrives the list holds 40, so the next call
        // sends 40.
        mRequestReplyList.put("Offset", String.valueOf(noFormatReplylist.size()));
        mRequestReplyList.put("Limit", String.valueOf(20));
        Observable<BResponse<ArrayList<FcReplyBean>>> observable
                = ApiFactory.getInstance().getApiMomentForum().getMoreReply(mRequestReplyList);
        RxHelper.getInstance().sendRequest(TAG, observable, data -> {
            // Stops the load-more spinner first, so it ends whatever the outcome.
            mSmartRefreshLayout.finishLoadMore();
            if (data != null) {
                if (data.isState()) {
                    if (data.Data != null) {
                        // A full page keeps load-more on, and a shorter page means the end has
                        // been reached. A null Data leaves the setting unchanged.
                        if (data.Data.size() == 20) {
                            mSmartRefreshLayout.setEnableLoadMore(true);
                        } else {
                            mSmartRefreshLayout.setEnableLoadMore(false);
                        }
                        noFormatReplylist.addAll(data.Data);
                        // Removes every locally posted reply whose ForumID arrived in this page,
                        // so that it is not shown twice. Walking backwards keeps remove(i) from
                        // skipping an element. For example, posted ids [7, 9] and a page
                        // containing 9 leave [7].
                        for (FcReplyBean reply : data.Data) {
                            for (int i = postedReplylist.size() - 1; i >= 0; i--) {
                                if (postedReplylist.get(i).getForumID() == reply.getForumID()) {
                                    postedReplylist.remove(i);
                                }
                            }
                        }
                        // The replies shown are the server order followed by replies posted here
                        // that the server has not yet returned.
                        ArrayList<FcReplyBean> shownReplylist = new ArrayList<>(noFormatReplylist);
                        shownReplylist.addAll(postedReplylist);


                        // Rebuilds the whole list, header placeholder included, because formatting
                        // regroups replies across pages.
                        commentList.clear();
                        commentList.add(new FcReplyBean());
                        commentList.addAll(DataFormatUtils.formatFcReplylListBean(shownReplylist));
                        mAdapter.refresh(commentList);

                        pageNo = pageNo + 1;

                    }


                } else {
                    ToastUtils.show(data.Message);
                }
            } else {
                ToastUtils.show(R.string.friendscircle_home_request_fail);
            }

        }, e -> {
            // After a failed page, load-more is switched off so the gesture cannot immediately
            // repeat the failing call.
            mSmartRefreshLayout.finishLoadMore();
            mSmartRefreshLayout.setEnableLoadMore(false);

            ToastUtils.show(R.string.friendscircle_home_request_fail);
        });
    }


    /**
     * Starts muted inline playback when the first media item has URLType "2". The player is
     * attached to the fl_video frame of the first visible row.
     */
    private void videoShow() {
        // Posts without media return at once and leave videoView null.
        if (mResponseFcDetailBean.getMedias() == null || mResponseFcDetailBean.getMedias().size() == 0) {
            return;
        }
        int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (mResponseFcDetailBean.getMedias().get(0).getURLType().equals("2")) {
            String content;
            // Nothing happens if no view holder is bound at that position when the delayed call
            // runs.
            if (mRecyclerView.findViewHolderForAdapterPosition(position) != null) {
                FrameLayout fl_video_m = (FrameLayout) mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_video);
                // The player starts hidden with its controls gone and its texture view visible,
                // and it renders into the inline frame.
                videoView = PlayerUtils.getPlayer(mContext, mWpv);
                videoView.setVisibility(View.INVISIBLE);
                videoView.getControlsView().setVisibility(View.GONE);
                videoView.getTextureView().setVisibility(View.VISIBLE);
                videoView.setTextureViewContainer(fl_video_m);
                content = mResponseFcDetailBean.getMedias().get(0).getUrl();
                // The media URL is relative, so the file base URL is prefixed. The result is
                // loaded through VideoCacheUtils' proxy URL.
                String url = HttpUtils.getInstance().getBaseFileUrl() + content;

                videoView.loadVideo(VideoCacheUtils.getProxyUrl(mContext, url), null, null, null, true);

            }
        }
    }

    /**
     * Returns true below API 23 or when the overlay permission is granted, and false when no
     * activity is attached. Otherwise it shows a prompt whose button opens the overlay settings
     * for this package, and it returns false regardless of what the user picks.
     */
    public boolean checkInlinePermissions() {
        if (getParentActivity() == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(getParentActivity())) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setMessage(LocaleController.getString("PermissionDrawAboveOtherApps", R.string.PermissionDrawAboveOtherApps));
        builder.setPositiveButton(LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings), (dialog, which) -> {
            if (getParentActivity() == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getParentActivity().getPackageName()));
            getParentActivity().startActivity(intent);
        });
        builder.show();
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // In full screen, back only starts the exit animation and returns false instead of the
        // superclass result.
        if (videoView != null && videoView.isInFullscreen()) {
            exitFullScreenAnim();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onItemClick(int position, ResponseFclistBean bean) {


    }


    /**
     * Animates the container back to the inline frame's measured position and scale over 200 ms,
     * then leaves player full screen through a delayed step.
     */
    private void exitFullScreenAnim() {

        // Shows the action bar again at once, undoing enterFullScreenAnim.
        actionBar.setVisibility(View.VISIBLE);
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
        }
        // Drops the black backdrop so the list shows through while the container shrinks.
        fullscreenVideoContainer.setBackgroundColor(0x00000000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X, miVideoLeft))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y, miVideoTop))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.ALPHA, 1.0f,-0.5f))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale));

        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimation = null;


            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mCurrentAnimation = null;

            }
        });
        animatorSet.start();

        // Leaves full screen at 170 ms, just before the 200 ms animation ends. A later enter or
        // exit drops this pending step.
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

        // Recorded so that a following enter or exit can cancel this animation.
        mCurrentAnimation = animatorSet;
    }

    /**
     * Measures the inline video frame in header row 0 and animates the full-screen container from
     * that rectangle to the whole screen.
     */
    private void enterFullScreenAnim() {
        // Cancels a pending exit so that it cannot fire halfway through the enter.
        if (mExitFullscreenRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(mExitFullscreenRunnable);
            mExitFullscreenRunnable = null;
        }

        // The action bar is hidden before the early return, so it stays hidden even when no
        // animation runs.
        actionBar.setVisibility(View.GONE);
        // With row 0 unbound there is no frame to measure. The container keeps its current
        // position, and the stored start values are not updated.
        if (mRecyclerView.findViewHolderForAdapterPosition(0) == null) {
            return;
        }
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
        }
        // A local array, separate from the field coord that the comment scroll uses.
        int[] coord = new int[2];
        FrameLayout fl_video_m = (FrameLayout) mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_video);
        View play_button = mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play_button);

        // Hides the inline play icon so it does not show around the video.
        play_button.setVisibility(View.INVISIBLE);//避免外套icon


        // The frame's window position becomes both the start point here and the target of
        // exitFullScreenAnim.
        fl_video_m.getLocationInWindow(coord);
        int miShapeWidth = fl_video_m.getWidth();

        int miShapeHeight = fl_video_m.getHeight();

        int miScreenWidth = AndroidUtilities.displaySize.x;
        int miScreenHeight = AndroidUtilities.displaySize.y;
        miVideoLeft = coord[0];
        miVideoTop = coord[1];
        // The two start scales make the enter animation begin over the inline frame. Each axis
        // scale takes its value from the same dimension. For example, a 1080x1920 screen and a
        // 1000x560 frame use the else branch: X = 1000/1080 ≈ 0.926 and Y = 560/1920 ≈ 0.292.
        if ((float) miScreenWidth / miScreenHeight > (float) miShapeWidth / miShapeHeight) {
            mfstartXScale = (float) miShapeWidth / miScreenWidth;
            mfstartYScale = (float) miShapeHeight / miScreenHeight;
        } else {
            mfstartXScale = (float) miShapeWidth / miScreenWidth;
            mfstartYScale = (float) miShapeHeight / miScreenHeight;
        }


        // Scaling from the top-left corner keeps the scaled container's corner at X and Y. Without
        // it, the start rectangle would be offset from the frame.
        fullscreenVideoContainer.setPivotX(0);
        fullscreenVideoContainer.setPivotY(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.X, miVideoLeft, 0f))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.Y, miVideoTop, 0f))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_X, mfstartXScale, 1f))
                .with(ObjectAnimator.ofFloat(fullscreenVideoContainer, View.SCALE_Y, mfstartYScale, 1f));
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

    /**
     * Maps menu ids from the post's operations menu to actions. Ids 0 and 1 set privacy 1 or 2,
     * while 2, 3 and 4 ask for confirmation before deleting, hiding or setting privacy toward the
     * owner. Id 5 reports, 20 and 21 follow or unfollow, and 24 opens the location page. Ids 3 and
     * 4 read the bean passed in; the others use the loaded detail bean.
     */
    @Override
    public void onPageChange(int iPageId, int mPosition, ResponseFclistBean bean) {
        switch (iPageId) {
            case 0:
                setFcItemPrivate(mResponseFcDetailBean, 1, mPosition);
                break;
            case 1:
                setFcItemPrivate(mResponseFcDetailBean, 2, mPosition);
                break;
            case 4:
                //设置对他人隐私
                FcDialogUtil.choosePrivacyAllFcDialog(this, view -> setOtherUserPrivacy(bean.getOwnerUserID()), null);
                break;
            case 3:
                //详情页设置个体动态隐私
                FcDialogUtil.chooseIsSetOtherFcItemPrivacyDialog(this, view -> doHideFcItem(mPosition, bean), null);
                break;
            case 2:
                //删除个体动态
                FcDialogUtil.chooseIsDeleteMineItemDialog(this, view -> doDeleteFc(mPosition, mResponseFcDetailBean), null);
                break;
            case 5:
                presentFragment(new FriendsCircleReportActivity(ForumID));
                break;
            case 20:
                doFocusUser(mPosition, mResponseFcDetailBean);
                break;
            case 21:

                doCancelFocusUser(mPosition, mResponseFcDetailBean);

                break;

            case 24:
                //跳转位置信息页

                if (mResponseFcDetailBean.getLongitude() != 0.0 && mResponseFcDetailBean.getLatitude() != 0.0) {
                    FcLocationInfoBean mFcLocationInfoBean = new FcLocationInfoBean(mResponseFcDetailBean.getLongitude(), mResponseFcDetailBean.getLatitude(), mResponseFcDetailBean.getLocationName(), mResponseFcDetailBean.getLocationAddress());
                    presentFragment(new FriendsCircleLocationInfoActivity(mFcLocationInfoBean));
                }

                break;

        }
    }

    /**
     * reply_position is an adapter row. replysub_position is -1 for that row's own reply, and
     * otherwise it is an index into the row's child replies, which picks the ForumID sent.
     */
    private void doDeleteComment(int reply_position, int replysub_position) {

        KLog.d("-----------删除的位置" + reply_position + "   " + replysub_position + "   " + '\'' + "   ");

        HashMap<String, String> mRequestDeleteComment = new HashMap<>();

        mRequestDeleteComment.put("UserID", String.valueOf(getUserConfig().getCurrentUser().id));
        mRequestDeleteComment.put("ForumID", String.valueOf((replysub_position != -1 ?
                mAdapter.get(reply_position).getChildFcReplyBean().get(replysub_position)
                : mAdapter.get(reply_position)).getForumID()));
        mRequestDeleteComment.put("SourceForumID", String.valueOf(mResponseFcDetailBean.getForumID()));
        Observable<BResponseNoData> observable
                = ApiFactory.getInstance().getApiMomentForum().doDeleteComment(mRequestDeleteComment);
        RxHelper.getInstance().sendRequestNoData(TAG, observable, data -> {
            if (data != null) {
                if (data.isState()) {

                    ToastUtils.show("删除评论成功");
                    // The post's reply count drops by one after the server confirms.
                    mResponseFcDetailBean.setReplyCount(mResponseFcDetailBean.getReplyCount() - 1);

                    // The server also drops the replies under the deleted one, so the raw lists
                    // drop them too.
                    HashSet<Long> deletedReplyIDs = new HashSet<>();
                    // Starts from the deleted id. Walking forward adds each removed reply's id, so
                    // replies to it that appear later are caught too. For example, ids 5, 8
                    // (answers 5) and 9 (answers 8) are all removed. A reply is matched only if
                    // the reply it answers was reached earlier in the walk.
                    deletedReplyIDs.add(Long.valueOf(mRequestDeleteComment.get("ForumID")));
                    for (ArrayList<FcReplyBean> replies : Arrays.asList(noFormatReplylist, postedReplylist)) {
                        for (int i = 0; i < replies.size(); i++) {
                            if (deletedReplyIDs.contains(replies.get(i).getForumID()) || deletedReplyIDs.contains(replies.get(i).getReplyToForumID())) {
                                deletedReplyIDs.add(replies.get(i).getForumID());
                                // Decrementing i after a removal keeps the index on the element
                                // that moved into the gap.
                                replies.remove(i--);
                            }
                        }
                    }


                    if (replysub_position == -1) {
                        // Deletes from the local store before removing the row, because the id is
                        // read from the row that is about to go.
                        DatabaseInstance.deleteHomeReply(mResponseFcDetailBean.getForumID(), mAdapter.get(reply_position).getForumID());
                        mAdapter.getDataList().remove(reply_position);
                        // Rebinding the following rows gives them their new positions, which their
                        // click callbacks pass back as reply_position.
                        mAdapter.notifyItemRemoved(reply_position);
                        mAdapter.notifyItemRangeChanged(reply_position, mAdapter.getItemCount() - reply_position);


                        ArrayList<Long> ForumIds = new ArrayList<>();
                        ForumIds.add(mResponseFcDetailBean.getForumID());
                        // Uses the same two notification forms as doReplyFc, chosen by
                        // requestDataUserID.
                        if (requestDataUserID != 0) {
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcLikeAndComment, ForumIds, new FcReplyBean(), false);
                        } else {
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcLikeAndComment, ForumIds);

                        }


                    } else {

                        // The child adapter is reached through the row's view, which is null when
                        // the parent row is off screen.
                        View replyView = layoutManager.findViewByPosition(reply_position);
                        FriendsCiecleDetailChildCommentAdapter mSubLevelAdapter = replyView == null ? null : (FriendsCiecleDetailChildCommentAdapter) ((RecyclerView) replyView.findViewById(R.id.rec_child_comment)).getAdapter();
                        // Reads the child's id for the local store before it is removed from the
                        // list.
                        DatabaseInstance.deleteHomeReply(mResponseFcDetailBean.getForumID(), mAdapter.get(reply_position).getChildFcReplyBean().get(replysub_position).getForumID());

                        // The bean's child list always changes; the child adapter is updated only
                        // when its row is on screen.
                        mAdapter.get(reply_position).getChildFcReplyBean().remove(replysub_position);
                        if (mSubLevelAdapter != null) {
                        mSubLevelAdapter.getDataList().remove(replysub_position);
                        mSubLevelAdapter.notifyItemRemoved(replysub_position);
                        mSubLevelAdapter.notifyItemRangeChanged(replysub_position, mSubLevelAdapter.getItemCount() - replysub_position);
                        }


                        ArrayList<Long> ForumIds = new ArrayList<>();
                        ForumIds.add(mResponseFcDetailBean.getForumID());
                        if (requestDataUserID != 0) {
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcLikeAndComment, ForumIds, new FcReplyBean(), false);
                        } else {
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcLikeAndComment, ForumIds);

                        }
                    }
                } else {
                    ToastUtils.show(data.Message);
                }
            } else {
                ToastUtils.show("删除评论失败");
            }

        }, e -> ToastUtils.show("删除评论失败"));
    }

    @Override
    protected void doPrivacyAfterViewChange(long userId) {

    }

    /**
     * Set by onAnswerViewClick. A parent of 0 means the post itself, and a child of -1 means the
     * parent row's own reply.
     */
    private int replyParentId = -1;
    private int replyChildId = -1;


    @Override
    public void onItemCommentClick(View swipLayout, int replyParentId, int replyChildId, ResponseFclistBean mFriendsCircleHomeBean) {

    }


    @Override
    public void onPicDownload(String url) {
        // Passes the URL to the inherited downloadPicToLocal.
        downloadPicToLocal(url);
    }

    @Override
    public void onVideoClick(int position, FriendsCircleHomeBean mFriendsCircleHomeBean) {
        // A video tap goes to full screen only while it is playing; otherwise the tap does
        // nothing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.enterFullscreen();
        }
    }

    /**
     * Id of the post or reply that the new reply attaches to, set by doReplyFc.
     */
    private long replyToForumID;

    /**
     * Opens the comment bar aimed at the tapped row. It records that row's screen position for the
     * keyboard scroll, and the indices that doReplyFc will read.
     */
    @Override
    public void onAnswerViewClick(View swipLayout, String user_name, int replyParentId, int replyChildId) {
        clickView = swipLayout;
        swipLayout.getLocationOnScreen(coord);
        bottom_comment_lin.setVisibility(View.VISIBLE);
        comment_editText.setFocusable(true);
        comment_editText.setFocusableInTouchMode(true);
        comment_editText.requestFocus();
        String hHint = "";
        if (!TextUtils.isEmpty(user_name)) {
            // The hint is the reply prefix string followed by the name, and it is empty when no
            // name is given.
            hHint = String.format("%s%s", mContext.getString(R.string.friends_circle_hint_edittext_reply), user_name);
        }
        comment_editText.setHint(hHint);
        InputMethodManager keyboard = (InputMethodManager)
                comment_editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard explicitly, since requestFocus on its own may not show it.
        keyboard.showSoftInput(comment_editText, 0);

        this.replyParentId = replyParentId;
        this.replyChildId = replyChildId;
        KLog.d("------点击的位置 " + this.replyParentId + "  '  " + this.replyChildId);
    }

    View clickView;


    /**
     * Passes replyParentId as the position to the inherited doLikeFc or doCancelLikeFc, chosen by
     * isLike. The result comes back through doZanAfterViewChange.
     */
    @Override
    public void onLikeViewClick(View swipLayout, String user_name, int replyParentId, int replyChildId, boolean isLike) {


        if (isLike) {
            KLog.d("-------点赞");
            doLikeFc(replyParentId, mResponseFcDetailBean);

        } else {
            KLog.d("-------取消点赞");

            doCancelLikeFc(replyParentId, mResponseFcDetailBean);
        }

    }

    @Override
    public void onLongItemClick(View swipLayout, int reply_position, int sub_level_view_position_type) {
        // Deletion runs only after the confirmation dialog's positive action. The third argument
        // is the child index, or -1 for a top-level reply.
        FcDialogUtil.chooseIsDeleteCommentDialog(this, view -> doDeleteComment(reply_position, sub_level_view_position_type), null);


    }

    /**
     * Builds and sends a comment or reply from the editor text. Afterwards it inserts a local copy
     * into the matching list and records it in postedReplylist.
     */
    private void doReplyFc() {
        KLog.d("-------评论-" + this.replyParentId + "   " + replyChildId);


        SourceForumID = mResponseFcDetailBean.getForumID();
        ReplyFromID = getUserConfig().getCurrentUser().id;
        UserID = getUserConfig().getCurrentUser().id;
        OwnerUserID = mResponseFcDetailBean.getOwnerUserID();

        // Answering row 0 makes type 2, a comment on the post addressed to its owner. Any other
        // row makes type 3, addressed to the author of the parent row or of the chosen child.
        if (this.replyParentId == 0) {
            ContentType = 2;
            replyToForumID = SourceForumID;
            ReplyToID = mResponseFcDetailBean.getOwnerUserID();
        } else {
            ContentType = 3;
            if (replyChildId == -1) {
                ReplyToID = mAdapter.get(this.replyParentId).getReplyFromID();
                replyToForumID = mAdapter.get(this.replyParentId).getForumID();
            } else {
                ReplyToID = mAdapter.get(this.replyParentId).getChildFcReplyBean().get(replyChildId).getReplyFromID();
                // For a child, this takes the child's ReplyToForumID rather than its ForumID, so
                // the new reply attaches to the same reply that the child answers.
                replyToForumID = mAdapter.get(this.replyParentId).getChildFcReplyBean().get(replyChildId).getReplyToForumID();
            }
        }
        // The text must be read before hideBottomCommnetView, which clears the editor.
        Content = comment_editText.getText().toString().trim();
        if (TextUtils.isEmpty(Content)) {

            ToastUtils.show("请输入评论内容");
            return;
        }

        hideBottomCommnetView();


        // The request fields are serialised to JSON by the inherited gson instance and sent as a
        // UTF-8 JSON body.
        mRequestReplyFcBean = new RequestReplyFcBean(ContentType, SourceForumID, replyToForumID, UserID, ReplyFromID, ReplyToID, OwnerUserID, Content);
        comment_editText.setText("");

        String requestFCString = gson.toJson(mRequestReplyFcBean);


        RequestBody mRequestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), requestFCString);
        Observable<BResponse<FcReplyBean>> observable
                = ApiFactory.getInstance().getApiMomentForum().replyForum(mRequestBody);
        RxHelper.getInstance().sendRequest(TAG, observable, data -> {
            if (data != null) {
                if (data.isState()) {

                    if (this.replyParentId == 0) {
                        ToastUtils.show(R.string.friendscircle_home_comment_success);
                    } else {
                        ToastUtils.show(R.string.friendscircle_home_reply_success);
                    }

                    ArrayList<FcReplyBean> list = new ArrayList<>();

                    // The local copy uses the ForumID the server assigned and the current time.
                    // Its other fields come from the request fields set above.
                    FcReplyBean bean = new FcReplyBean(data.Data.getForumID(), Content, Long.parseLong(TimeUtils.getCurrentTime()), ContentType, SourceForumID, replyToForumID, UserID, ReplyFromID, ReplyToID);
                    list.add(bean);
                    // A comment on the post is appended to the main list and to the bean's
                    // replies. A reply goes to the parent row's child list, and also to the child
                    // adapter when that row is on screen.
                    if (ContentType == 2) {
                        mAdapter.loadMore(list);
                        mResponseFcDetailBean.getReplys().addAll(list);
                    } else {

                        if (layoutManager != null) {
                            View view = layoutManager.findViewByPosition(this.replyParentId);
                            if (view != null) {
                                RecyclerView sub_rec = view.findViewById(R.id.rec_child_comment);
                                if (sub_rec != null && sub_rec.getAdapter() != null) {
                                    BaseFriendsCircleAdapter mSubLevelAdapter = (BaseFriendsCircleAdapter) sub_rec.getAdapter();
                                    mSubLevelAdapter.loadMore(list);
                                }
                            }
                        }
                        mAdapter.get(this.replyParentId).getChildFcReplyBean().addAll(list);
                    }
                    // Kept here so getMoreReply can show it until the server lists it, then drop
                    // the duplicate.
                    postedReplylist.addAll(list);
                    if (requestDataUserID != 0) {

                        ArrayList<Long> ForumIds = new ArrayList<>();
                        ForumIds.add(mResponseFcDetailBean.getForumID());
                        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcLikeAndComment, ForumIds, bean, true);

                    }
                    // Records the reply in the local store, then raises the post's reply count by
                    // one.
                    updateLocalReplyStatus(mResponseFcDetailBean.getForumID(), bean);
                    mResponseFcDetailBean.setReplyCount(mResponseFcDetailBean.getReplyCount() + 1);

                } else {
                    Object error = data.Message;
                    // Shows the server message when one is present, and the comment or reply
                    // failure text otherwise.
                    if (this.replyParentId == 0) {
                        ToastUtils.show(error != null ? error : R.string.friendscircle_home_comment_fail);
                    } else {
                        ToastUtils.show(error != null ? error : R.string.friendscircle_home_reply_fail);
                    }
                }
            } else {
                if (this.replyParentId == 0) {
                    ToastUtils.show(R.string.friendscircle_home_comment_fail);
                } else {
                    ToastUtils.show(R.string.friendscircle_home_reply_fail);
                }
            }

        }, e -> {
            KLog.e(TAG, "doReplyFc == " + e.getMessage());
            ToastUtils.show(R.string.friendscircle_home_request_fail);
        });

    }

    /**
     * The follow button and the followed label on row 0 are swapped. When row 0 is off screen, it
     * is bound again from the state set here.
     */
    @Override
    protected void doFocusAfterViewChange(int mPosition, boolean status) {
        mAdapter.setIsFocus(status);
        View header = layoutManager.findViewByPosition(0);
        if (header == null) {
            mAdapter.notifyItemChanged(0);
        } else if (status) {
            header.findViewById(R.id.txt_attention_person).setVisibility(View.GONE);
            header.findViewById(R.id.lin_attentioned_person).setVisibility(View.VISIBLE);
        } else {
            header.findViewById(R.id.txt_attention_person).setVisibility(View.VISIBLE);
            header.findViewById(R.id.lin_attentioned_person).setVisibility(View.GONE);
        }
        // Saves the follow state for the post owner locally and broadcasts it with the owner's id
        // list, so other screens can update.
        updateLocalFocusStatus(mResponseFcDetailBean.getOwnerUserID(), status);
        ArrayList<Long> objects = new ArrayList<>();
        objects.add(mResponseFcDetailBean.getOwnerUserID());
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcAboutFocusUser, objects, status);

    }

    @Override
    protected void doZanBack(int mPosition) {
        View header = layoutManager.findViewByPosition(0);
        if (header == null) {
            // Row 0 is off screen; binding it again sets the button's listener, which makes it
            // clickable.
            mAdapter.notifyItemChanged(0);
            return;
        }
        // Makes the like button clickable again on the visible header row.
        ImageView img_zan = header.findViewById(R.id.img_zan);
        img_zan.setClickable(true);
    }

    /**
     * Applies a finished like or unlike to the post bean, the header row and the adapter's like
     * list, then broadcasts it when requestDataUserID is non-zero.
     */
    @Override
    protected void doZanAfterViewChange(int mPosition, boolean status, long like_forum_id) {
        mAdapter.setIsLike(status);
        View header = layoutManager.findViewByPosition(0);
        if (header == null) {
            // Row 0 went off screen while the request ran. The views below are then a spare copy
            // that is dropped, and the row is bound again from the state set here.
            header = mAdapter.onCreateViewHolder(mRecyclerView, mAdapter.getItemViewType(0)).itemView;
            mAdapter.notifyItemChanged(0);
        }

        if (status) {
            // A like raises the count by one, shows the filled icon and puts the current user's
            // name at the front of the liker names.
            mResponseFcDetailBean.setLikeCount(mResponseFcDetailBean.getLikeCount() + 1);

            ImageView img_zan = header.findViewById(R.id.img_zan);
            img_zan.setImageResource(R.drawable.fc_icon_zaned);
            TextView txt_zan_detail = header.findViewById(R.id.txt_zan_detail);
            TextView txt_zan_num = header.findViewById(R.id.txt_zan_num);
            StringBuffer sbNames = new StringBuffer();
            sbNames.append(DataFormatUtils.getUserNameByid(FriendsCircleDetailActivity.this, getUserConfig().getCurrentUser().id) + "、");
            sbNames.append(txt_zan_detail.getText().toString().trim());
            // Names are joined with "、". For example, existing text "X、Y" becomes "me、X、Y". Empty
            // text gives "me、", and the trailing separator is cut to leave "me".
            if (TextUtils.isEmpty(txt_zan_detail.getText().toString().trim())) {
                txt_zan_detail.setText(sbNames.toString().substring(0, sbNames.toString().length() - 1));
            } else {
                txt_zan_detail.setText(sbNames.toString());

            }

            ArrayList<FcLikeBean> list = new ArrayList<>();
            list.add(new FcLikeBean(mResponseFcDetailBean.getForumID(), Long.parseLong(TimeUtils.getCurrentTime()), getUserConfig().getCurrentUser().id, mResponseFcDetailBean.getForumID()));
            mAdapter.addFcUserLikeListData(list);


            txt_zan_num.setText(LocaleController.formatString("friendscircle_home_zan_number", R.string.friendscircle_home_zan_number,
                    mResponseFcDetailBean.getLikeCount()));
            txt_zan_detail.setVisibility(View.VISIBLE);
            txt_zan_num.setVisibility(View.VISIBLE);
        } else {
            // An unlike lowers the count by one and shows the empty icon.
            mResponseFcDetailBean.setLikeCount(mResponseFcDetailBean.getLikeCount() - 1);


            ImageView img_zan = header.findViewById(R.id.img_zan);
            img_zan.setImageResource(R.drawable.fc_icon_zan);
            TextView txt_zan_detail = header.findViewById(R.id.txt_zan_detail);
            TextView txt_zan_num = header.findViewById(R.id.txt_zan_num);
            txt_zan_num.setText(LocaleController.formatString("friendscircle_home_zan_number", R.string.friendscircle_home_zan_number,
                    mResponseFcDetailBean.getLikeCount()));


            // When the current user was the only liker, or the list is empty, the names and count
            // are hidden and the like list is cleared.
            if (mResponseFcDetailBean.getLikeds().size() == 1 && mResponseFcDetailBean.getLikeds().get(0).getUserID() == getUserConfig().getCurrentUser().id || mResponseFcDetailBean.getLikeds().size() == 0) {

                txt_zan_detail.setVisibility(View.GONE);
                txt_zan_num.setVisibility(View.GONE);
                mResponseFcDetailBean.getLikeds().clear();
                txt_zan_detail.setText("");
            } else {
                // Otherwise the names are rebuilt from every other liker, and the current user's
                // last entry is removed. For example, likers [X, me, Y] show "X、Y" and lose index
                // 1.
                StringBuffer sbNames = new StringBuffer();
                int find_index = -1;
                for (int i = 0; i < mResponseFcDetailBean.getLikeds().size(); i++) {
                    if (mResponseFcDetailBean.getLikeds().get(i).getUserID() != getUserConfig().getCurrentUser().id) {
                        sbNames.append(DataFormatUtils.getUserNameByid(FriendsCircleDetailActivity.this, mResponseFcDetailBean.getLikeds().get(i).getUserID()) + "、");
                    } else {
                        find_index = i;
                    }
                }
                txt_zan_detail.setText(sbNames.toString().substring(0, sbNames.toString().length() - 1));
                if (find_index != -1) {
                    mResponseFcDetailBean.getLikeds().remove(find_index);
                }

            }

            mAdapter.removeFcUserLikeListData(new FcLikeBean(mResponseFcDetailBean.getForumID(), Long.parseLong(TimeUtils.getCurrentTime()), getUserConfig().getCurrentUser().id, mResponseFcDetailBean.getForumID()));

            // The unlike is stored locally with like_forum_id as the like's id.
            updateLocalZanStatus(mResponseFcDetailBean.getForumID(), status, new FcLikeBean(like_forum_id, Long.parseLong(TimeUtils.getCurrentTime()), getUserConfig().getCurrentUser().id, mResponseFcDetailBean.getForumID()));

        }

        if (requestDataUserID != 0) {
            ArrayList<Long> ForumIds = new ArrayList<>();
            ForumIds.add(mResponseFcDetailBean.getForumID());
            KLog.d("---------???" + mResponseFcDetailBean.toString());

            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcLikeAndComment, ForumIds, new FcLikeBean(mResponseFcDetailBean.getForumID(), Long.parseLong(TimeUtils.getCurrentTime()), getUserConfig().getCurrentUser().id, mResponseFcDetailBean.getForumID()), status);

        }

    }

    @Override
    protected void doDeleteItemAfterViewChange(int mPosition, boolean status) {
        // Broadcasts the deleted post's id, then closes, because the post no longer exists.
        ArrayList<Long> objects = new ArrayList<>();
        objects.add(mResponseFcDetailBean.getForumID());
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.fcPrivacyOrdeleteItem, objects);
        finishFragment();
    }

    @Override
    protected void doitemPrivacyAfter(int mPosition, int privacy) {
        // Stores the new privacy value on the bean, rebinds the header, and saves the value
        // locally.
        mResponseFcDetailBean.setRight(privacy);
        mAdapter.setFcContentData(mResponseFcDetailBean);
        updateLocalItemPrivacyStatus(mResponseFcDetailBean.getForumID(), privacy);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removes the emoji observer added in initCommentView and releases any player still held.
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.emojiDidLoad);
        // Detaching needs the activity. The listener is set to null so a second call does nothing.
        if (keyboardLayoutListener != null && getParentActivity() != null) {
            KeyboardUtil.detach(getParentActivity(), keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        if (mEmojiView != null) {
            mEmojiView.onDestroy();
        }
        if (videoView != null) {
            videoView.release();
        }

    }


    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Redraws the emoji view once emoji finish loading.
        if (id == NotificationCenter.emojiDidLoad) {
            if (mEmojiView != null) {
                mEmojiView.invalidateViews();
            }
        }
    }
}
