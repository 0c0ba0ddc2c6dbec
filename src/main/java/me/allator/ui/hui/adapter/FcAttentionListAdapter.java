/*
 * Binds friends-circle posts into cards. Each bind fills the avatar and name from the account's
 * cached user and renders the post text through RichTextBuilder, using this adapter's span
 * factory. It then picks a picture grid, a video player or neither, based on the first media
 * entry's URL type. Taps on the avatar, card, pictures, video frame and more-operations popup go
 * to the BaseFragment or to the FriendsCircleClickListener. A single PhotoPreview, built in the
 * constructor, shows full-size images for every row. miLastDetailPos is set by the grid touch
 * listener and reset through setLastDetailPos; it stops a grid from reporting the same post twice
 * in a row.
 */
package me.allator.ui.hui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.bean.AtUserBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.bean.TopicBean;
import com.jalriza.comm.net.utils.HttpUtils;
import com.socks.library.KLog;
import com.wgw.photo.preview.PhotoPreview;
import com.wgw.photo.preview.interfaces.ImageLoader;
import com.wgw.photo.preview.interfaces.OnLongClickListener;

import java.util.Collection;
import java.util.List;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ContactsController;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.R;
import me.allator.messenger.utils.ShapeUtils;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.hui.friendscircle.FriendsCirclePopWindow;
import me.allator.ui.hui.friendscircle.OtherUserFriendsCircleActivity;
import me.allator.ui.hui.friendscircle.fcHelper.StringUtils;
import me.allator.ui.hui.friendscircle.fcHelper.TimeUtils;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;
import me.allator.ui.hui.friendscircle.listener.FCClickAtUserSpan;
import me.allator.ui.hui.friendscircle.listener.FCClickTopicSpan;
import me.allator.ui.hui.friendscircle.listener.FCLinkSpan;
import me.allator.ui.hui.friendscircle.okhttphelper.GlideUtils;
import me.allator.ui.hui.friendscircle.player.view.AbsVideoPlayerView;
import me.allator.ui.hui.friendscircle.view.edittext.RichTextBuilder;
import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanAtUserCallBack;
import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanCreateListener;
import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanTopicCallBack;
import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanUrlCallBack;
import me.allator.ui.hui.friendscircle.view.edittext.span.ClickAtUserSpan;
import me.allator.ui.hui.friendscircle.view.edittext.span.ClickTopicSpan;
import me.allator.ui.hui.friendscircle.view.edittext.span.LinkSpan;

public class FcAttentionListAdapter extends BaseFriendsCircleAdapter<ResponseFclistBean> {

    private Activity mContext;
    private BaseFragment mBaseFragment;
    FriendsCircleClickListener mFriendsCircleClickListener;
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;
    private int mHeaderCount = 1;//头部View个数
    private int mFooterCount = 0;//底部View个数
    private int clickPosition;
    private Drawable clickPositionDrawable;
    PhotoPreview photoPreview;
    private View fragmentView;

    /**
     * Returns the forum ID of the last loaded post, or 0 when the list is empty, so callers always
     * get a number even before any data has arrived.
     */
    public long getEndListId() {
        if (this.mList.size() == 0) return 0;
        return this.mList.get(this.mList.size() - 1).getForumID();
    }

    /**
     * The context is cast to FragmentActivity to build the PhotoPreview, so it must be one.
     * Preview images are loaded by joining each path to the base file URL, with fc_default_pic
     * shown while loading or on failure.
     */
    public FcAttentionListAdapter(Collection<ResponseFclistBean> list, int layoutId, Activity context, BaseFragment fragment, View fragmentView, FriendsCircleClickListener lis) {
        super(list, layoutId);
        this.mContext = context;
        this.fragmentView = fragmentView;
        this.mBaseFragment = fragment;
        this.mFriendsCircleClickListener = lis;
        photoPreview = new PhotoPreview((FragmentActivity) context, new ImageLoader() {
            @Override
            public void onLoadImage(int index, Object path, ImageView imageView) {
                GlideUtils.loadNOCentercrop(HttpUtils.getInstance().getBaseFileUrl() + path, fragmentView, imageView, R.drawable.fc_default_pic);
                KLog.d("-------大图" + path);
            }
        });
        photoPreview.setIndicatorType(0);
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // When flag is set, the row is inflated with no parent, so the root's layout params are
        // not resolved against the RecyclerView. Otherwise the parent supplies them without
        // attaching the view.
        if (flag)
            return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutId, null), mListener);
        else
            return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutId, viewGroup, false), mListener);
    }

    @Override
    public int getItemCount() {
        // Only the posts are counted; no extra slots are added for the header or footer that
        // getItemViewType reasons about.
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount 1 and mFooterCount 0, position 0 gives ITEM_TYPE_HEADER and every
        // later position gives ITEM_TYPE_CONTENT. The footer branch matches only once mFooterCount
        // is non-zero and the position reaches header count plus list size. onCreateViewHolder
        // inflates the same layout whatever type is returned.
        final int allCount = getItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {//头部View
            return ITEM_TYPE_HEADER;
        } else if (mFooterCount != 0 && position >= (mHeaderCount + allCount)) {//底部View
            return ITEM_TYPE_BOTTOM;
        } else {//内容
            return ITEM_TYPE_CONTENT;
        }

    }

    /**
     * Replaced on every bind that finds a cached user; it is only the placeholder drawn while that
     * user's avatar loads.
     */
    AvatarDrawable avatarDrawable;

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, ResponseFclistBean model, int position) {
        // Each card gets the theme's white window background with 10dp rounded corners.
        holder.itemView.setBackground(ShapeUtils.create(Theme.getColor(Theme.key_windowBackgroundWhite), AndroidUtilities.dp(10)));

        //头像
        BackupImageView head = holder.itemView.findViewById(R.id.img_user_head);
        head.setRoundRadius(AndroidUtilities.dp(28));
        //用户名
        TextView name = holder.itemView.findViewById(R.id.txt_name);
        // The owner ID is narrowed to int for the account's user-cache lookup. When the user is
        // not cached, the avatar and name are cleared so a recycled row does not keep the previous
        // poster.
        TLRPC.User user = mBaseFragment.getAccountInstance().getMessagesController().getUser((int) model.getOwnerUserID());
        if (user != null) {
            avatarDrawable = new AvatarDrawable(user, true);
            head.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
            name.setText(StringUtils.handleTextName(ContactsController.formatName(user.first_name, user.last_name), 12));
        } else {
            head.setImageDrawable(null);
            name.setText("");
        }
        //朋友圈图片
        RecyclerView commonItemRv = holder.itemView.findViewById(R.id.common_item_rv);
        //评论
        TextView comment = holder.itemView.findViewById(R.id.txt_comment);
        //赞
        TextView zan = holder.itemView.findViewById(R.id.txt_zan);
        //时间
        TextView time = holder.itemView.findViewById(R.id.txt_time);
        //朋友圈内容
        TextView content = holder.itemView.findViewById(R.id.txt_friendscircle_content);
        ImageView moreOperate = holder.itemView.findViewById(R.id.img_more_operate);
        time.setText(TimeUtils.fcFormat2Date(model.getPostTime()));

        // @user mentions come from getEntitys, and URLs and numbers are also turned into spans.
        // The concrete span classes come from spanCreateListener below, not from the builder's
        // defaults.
        new RichTextBuilder(mContext)
                .setContent(model.getContent())                                //设置显示内容
                .setAtColor(ContextCompat.getColor(mContext, R.color.color_5080B5))              //设置@用户name颜色
                .setLinkColor(ContextCompat.getColor(mContext, R.color.color_5080B5))                //设置超链接颜色
                .setListUser(model.getEntitys())                               //设置显示@的用户名
                .setTextView(content)                                    //设置显示的TextView，不用提前设置内容
                .setNeedUrl(true)                                           //false,不需要截取url
                .setNeedNum(true)                                           //false,不需要截取数字
                .setSpanCreateListener(spanCreateListener)     //替换处理创建Span （@用户、Topic、自定义、链接、数字）
                .build();
        // Like and reply counts are appended to an empty string so the numbers are shown as text.
        zan.setText(model.getLikeCount() + "");
        comment.setText(model.getReplyCount() + "");

        //视频播放界面
        ImageView videoThumb = holder.itemView.findViewById(R.id.video_thumb);
        AbsVideoPlayerView videoPlayerView = holder.itemView.findViewById(R.id.video_player_view);

        // Only the first media entry decides the layout. URL type "1" shows all medias in a
        // three-column picture grid, "2" treats the first entry as a video, and a null or empty
        // list hides both. The itemView tag records which case applied.
        if (model.getMedias() != null && model.getMedias().size() != 0) {
            if ("1".equals(model.getMedias().get(0).getURLType())) {
                holder.itemView.setTag("photo");
                commonItemRv.setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
                videoPlayerView.setVisibility(View.GONE);
                commonItemRv.setLayoutManager(new GridLayoutManager(mContext, 3));
                // A new picture adapter is created on every bind. A tap stores the tapped drawable
                // and index, then opens the shared preview anchored on this grid at that index.
                FriendsCirclePicAdapter adapter = new FriendsCirclePicAdapter(model.getMedias(), mContext,fragmentView, R.layout.item_friends_circle_img, new FriendsCirclePicAdapter.onPicClickListener() {
                    @Override
                    public void onPicClick(List<String> mPicList, int position, View v) {
                        ImageView view = (ImageView) v;
                        clickPositionDrawable = view.getDrawable();
                        clickPosition = position;
                        photoPreview.show(commonItemRv, clickPosition, mPicList);
                    }
                }, true);
                commonItemRv.setAdapter(adapter);
            } else if ("2".equals(model.getMedias().get(0).getURLType())) {

                // Thumbnail and video paths are relative and are joined to the base file URL
                // before loading or binding.
                String thumbUrl = HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getThum();
                KLog.d("-------?" + HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getUrl());

                videoPlayerView.bind(HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getUrl(), "");

                videoPlayerView.getThumbImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                GlideUtils.loadNOCentercrop(thumbUrl, fragmentView, videoPlayerView.getThumbImageView(), R.drawable.fc_default_pic);
                // width / height ratio of the video
                float videoHeight = (float) (model.getMedias().get(0).getVideoWidth() / model.getMedias().get(0).getVideoHeight());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoPlayerView.getLayoutParams();

                // A width/height ratio above 1 (wider than tall) gets a 280x165dp landscape box;
                // anything else gets a 128x218dp portrait box. The same ratio is handed to the
                // player through setRatio.
                if (videoHeight > 1) {
                    layoutParams.width = AndroidUtilities.dp(280);
                    layoutParams.height = AndroidUtilities.dp(165);
                } else {
                    layoutParams.width = AndroidUtilities.dp(128);
                    layoutParams.height = AndroidUtilities.dp(218);
                }
                videoPlayerView.setLayoutParams(layoutParams);
                videoPlayerView.setRatio(videoHeight);
                videoPlayerView.setVisibility(View.VISIBLE);
                // The thumbnail is loaded twice: into the player's own thumb view and into the
                // separate video_thumb view.
                GlideUtils.loadNOCentercrop(thumbUrl, fragmentView, videoThumb, R.drawable.fc_default_pic);
                commonItemRv.setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
                // For a video post the tag is the full video URL rather than a kind marker like
                // "photo" or "none".
                holder.itemView.setTag(HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getUrl());
                holder.itemView.findViewById(R.id.fl_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFriendsCircleClickListener != null) {
                            // The video click passes the bound position with a null second
                            // argument.
                            mFriendsCircleClickListener.onVideoClick(position, null);
                        }
                    }
                });
            }
        } else {
            holder.itemView.setTag("none");
            commonItemRv.setVisibility(View.GONE);
            videoPlayerView.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
        }
        //点击头像
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar pushes the owner's own friends-circle page using the
                // untruncated owner ID.
                mBaseFragment.presentFragment(new OtherUserFriendsCircleActivity(model.getOwnerUserID()));
            }
        });
        RelativeLayout root = holder.itemView.findViewById(R.id.root_view);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFriendsCircleClickListener != null) {
                    // position and model are captured at bind time, so this reports the post this
                    // row showed when it was bound.
                    mFriendsCircleClickListener.onItemClick(position, model);
                }
            }
        });

        //对图片长按事件监听
        photoPreview.setLongClickListener(new OnLongClickListener() {
            @Override
            public void onLongClick(FrameLayout mContainer, Object path) {
                // Because photoPreview is shared, each bind replaces its long-click listener, so
                // the one from the latest bind runs. It casts the pressed image's path to String
                // and passes it to onPicDownload.
                mFriendsCircleClickListener.onPicDownload((String)path);

            }
        });

        // The more button opens a drop-down FriendsCirclePopWindow. Choice 0 maps to page 3, 1 to
        // page 4 and any other value to page 5, each sent with this row's position and model to
        // onPageChange.
        moreOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsCirclePopWindow popWindow = new FriendsCirclePopWindow(mContext);
                popWindow.setListener(new FriendsCirclePopWindow.popClickListener() {
                    @Override
                    public void onPopClick(int type) {
                        if (type == 0) {
                            mFriendsCircleClickListener.onPageChange(3, position, model);
                        } else if (1 == type) {
                            mFriendsCircleClickListener.onPageChange(4, position, model);
                        } else {
                            mFriendsCircleClickListener.onPageChange(5, position, model);
                        }
                    }
                });
                popWindow.showAsDropDown(v, 0, 0);
            }
        });


        // The grid is tagged with the bound position. The touch listener below acts only when this
        // tag still equals its own position, and the listener from the previous bind of a recycled
        // grid is removed first.
        commonItemRv.setTag(position);
        // The listener is stored as a keyed tag under R.id.common_item_rv, so it does not clash
        // with the plain position tag set just above.
        Object oldTouchListener = commonItemRv.getTag(R.id.common_item_rv);
        if (oldTouchListener instanceof RecyclerView.OnItemTouchListener) {
            commonItemRv.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldTouchListener);
        }
        RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only ACTION_UP is handled, only while the grid's tag still equals this bind's
                // position, and only if that position is not the one last sent to detail. For
                // example, after a tap on post 4 sets miLastDetailPos to 4, further taps on post
                // 4's grid are ignored until setLastDetailPos changes it.
                if (e.getAction() == MotionEvent.ACTION_UP && position == Integer.valueOf(String.valueOf(rv.getTag())) && miLastDetailPos != Integer.valueOf(String.valueOf(rv.getTag()))) {

                    int count = rv.getAdapter().getItemCount();
                    int left, right, top, bottom;
                    boolean bFindChild = false;

                    int[] location = new int[2];
                    RecyclerView.ViewHolder vh;

                    // Each picture cell's window rectangle is compared with the raw touch point; a
                    // hit inside any cell leaves the tap to the picture adapter's own click
                    // handling.
                    for (int i = 0; i < count; i++) {
                        vh = rv.findViewHolderForAdapterPosition(i);
                        vh.itemView.getLocationInWindow(location);

                        left = location[0];
                        top = location[1];
                        right = left + vh.itemView.getWidth();
                        bottom = top + vh.itemView.getHeight();

                        if (e.getRawX() > left && e.getRawX() < right &&
                                e.getRawY() > top && e.getRawY() < bottom) {
                            bFindChild = true;
                            break;
                        }
                    }

                    // A release over empty grid space counts as a tap on the post: the position is
                    // recorded as the last detail position and onItemClick fires.
                    if (!bFindChild) {
                        miLastDetailPos = position;
                        if (mFriendsCircleClickListener != null) {
                            mFriendsCircleClickListener.onItemClick(position, model);
                            return false;
                        }
                    }

                    // Every path returns false, so the touch is never intercepted and the grid and
                    // its cells still receive it.
                    return false;
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
        commonItemRv.setTag(R.id.common_item_rv, touchListener);
        commonItemRv.addOnItemTouchListener(touchListener);
    }

    //记录最近一次走详情的list索引
    private int miLastDetailPos = -1000;

    /**
     * Lets the caller move the guard. Passing a value that is no row position, like the initial
     * -1000, lets any grid report a tap again.
     */
    public void setLastDetailPos(int pos) {
        miLastDetailPos = pos;
    }

    private SpanCreateListener spanCreateListener = new SpanCreateListener() {

        @Override
        public ClickAtUserSpan getCustomClickAtUserSpan(Context context, AtUserBean atUserBean, int clickAtUserBgColor, SpanAtUserCallBack callBack) {
            return new FCClickAtUserSpan(mBaseFragment, atUserBean, clickAtUserBgColor, callBack);
        }

        @Override
        public ClickTopicSpan getCustomClickTopicSpan(Context context, TopicBean topicBean, int clickTopicBgColor, SpanTopicCallBack callBack) {
            return new FCClickTopicSpan(topicBean, clickTopicBgColor, callBack);
        }

        @Override
        public LinkSpan getCustomLinkSpan(Context context, String content, int clickLinkBgColor, SpanUrlCallBack callBack) {
            return new FCLinkSpan(context, content, clickLinkBgColor, callBack);
        }
    };
}
