/*
 * Feed adapter for friends-circle posts. Each post shows its time, rich text with @-mentions,
 * topics and links, like and reply counts, and either an image grid, a sized video player or
 * neither. Position 0 is a header whose layout is set by setHeadView and whose data subclasses
 * fill in through setHeadViewData. Taps on the card, on empty grid space, on the video frame and
 * on menu entries go to the FriendsCircleClickListener, while image taps open one shared
 * PhotoPreview. miLastDetailPos, also set through setLastDetailPos, stops a grid tap from
 * reopening the position whose detail it last opened.
 */
package me.allator.ui.hui.adapter;

import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.bean.AtUserBean;
import com.jalriza.comm.net.bean.FcMediaBean;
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
import me.allator.messenger.R;
import me.allator.messenger.utils.ShapeUtils;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.hui.friendscircle.FriendsCirclePopWindow;
import me.allator.ui.hui.friendscircle.MyFriendsCirclePopWindow;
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

/**
 * 用户信息adapter 继承类
 */
public class BaseUserAdapter extends BaseFriendsCircleAdapter<ResponseFclistBean> {

    protected Activity mContext;
    protected View fragmentView;
    protected BaseFragment mBaseFragment;
    /**
     * This must be set through setHeadView before the first header holder is created, because
     * onCreateViewHolder inflates it for the header type.
     */
    protected int headviewLayout; //headView 布局Id

    //是否显示更多/下拉按钮
    private boolean isShowMoreOpeate;
    //点击的图片位置
    private int clickPosition;
    //弹出图片
    protected PhotoPreview photoPreview;
    //点击的图片drawable
    private Drawable clickPositionDrawable;
    /**
     * Position whose detail was last opened from a grid tap. It starts at -1000, so no real
     * position matches until one is recorded.
     */
    private int miLastDetailPos = -1000;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_BOTTOM = 2;
    /**
     * Fixed here at one header and no footer. Both are private and never reassigned, so only
     * position 0 is a header and the bottom type is never returned.
     */
    private int mHeaderCount = 1;
    private int mFooterCount = 0;
    //封装回调接口
    protected FriendsCircleClickListener mFriendsCircleClickListener;
    protected AvatarDrawable avatarDrawable;

    /**
     * One PhotoPreview serves the whole adapter. Its loader adds the base file URL in front of
     * each preview item and loads it without center-crop, falling back to the default picture. The
     * context must be a FragmentActivity, or the cast throws ClassCastException.
     */
    public BaseUserAdapter(Collection<ResponseFclistBean> datas, int layoutId, Activity mContext, BaseFragment mBaseFragment,View fragmentView,FriendsCircleClickListener mFriendsCircleClickListener) {
        super(datas, layoutId);
        this.mContext = mContext;
        this.fragmentView = fragmentView;
        this.mBaseFragment = mBaseFragment;
        this.mFriendsCircleClickListener = mFriendsCircleClickListener;
        photoPreview=new PhotoPreview((FragmentActivity) mContext, new ImageLoader() {
            @Override
            public void onLoadImage(int position, Object object, ImageView iv) {
                GlideUtils.loadNOCentercrop(HttpUtils.getInstance().getBaseFileUrl()+object,fragmentView,iv,R.drawable.fc_default_pic);
                KLog.d("-------大图"+object);
            }
        });
        photoPreview.setIndicatorType(0);
    }



    protected void setHeadView(int layoutId) {
        this.headviewLayout = layoutId;
    }

    //更多操作显示
    public void setIsShowMoreOpeate(boolean isShowMoreOpeate) {
        this.isShowMoreOpeate = isShowMoreOpeate;
    }

    /**
     * 初始化holder,根据不同的类型布局加载不同的布局文件
     */
    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows inflate headviewLayout with no parent. Content rows inflate mLayoutId either
        // with no parent or against the parent without attaching, chosen by the inherited flag.
        // Only the parent form keeps the root's layout_* attributes.
        if (viewType == ITEM_TYPE_HEADER) {//头部布局
            View v = LayoutInflater.from(parent.getContext()).inflate(headviewLayout, null);
            return new SmartViewHolder(v,mListener);
        } else {
            //普通布局
            if (flag) {
                View v = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, null);
                return new SmartViewHolder(v,mListener);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
                return new SmartViewHolder(v,mListener);
            }
        }
    }

    /**
     * 绑定holder,针对头部和普通布局分别设置数据
     */
    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final ResponseFclistBean model, final int position) {
        // With the single header, position 0 gets header data and every other position gets
        // content data.
        if (mHeaderCount == 1) {
            if (mHeaderCount == 1 && position == 0) {
                //头部布局赋值
                setHeadViewData(holder, model, position);
            } else {
                //常规布局赋值
                setContentViewData(holder, model, position);
            }
        } else {
            setContentViewData(holder, model, position);
        }
    }

    /**
     * 头部布局赋值交给子类去完成
     */
    protected void setHeadViewData(SmartViewHolder holder, final ResponseFclistBean dataBean, int position) {

    }

    @SuppressLint("SetTextI18n")
    private void setContentViewData(SmartViewHolder holder, final ResponseFclistBean model, final int position) {
        // The background is rebuilt on every bind from the current theme's white color with 10 dp
        // corners.
        holder.itemView.setBackground(ShapeUtils.create(Theme.getColor(Theme.key_windowBackgroundWhite),AndroidUtilities.dp(10)));
        final RecyclerView picRv = holder.itemView.findViewById(R.id.common_item_rv);
        final TextView commentText = holder.itemView.findViewById(R.id.txt_comment);
        final TextView likeText = holder.itemView.findViewById(R.id.txt_zan);
        final TextView timeText = holder.itemView.findViewById(R.id.txt_time);
        final TextView contentText = holder.itemView.findViewById(R.id.txt_friendscircle_content);
        final ImageView moreButton = holder.itemView.findViewById(R.id.img_more_operate);
        timeText.setText(TimeUtils.fcFormat2Date(model.getPostTime()));
        //设置文本
        RichTextBuilder richTextBuilder = new RichTextBuilder(mContext);
        // Passing spanCreateListener makes the builder create this adapter's own clickable @,
        // topic and link spans.
        richTextBuilder.setContent(model.getContent())
                .setAtColor(ContextCompat.getColor(mContext, R.color.color_5080B5)) //@的文本颜色
                .setLinkColor(ContextCompat.getColor(mContext, R.color.color_5080B5))//链接的文本颜色
                .setListUser(model.getEntitys()) //设置@的人
                .setTextView(contentText) //指定textview
                .setNeedUrl(true) //需要链接
                .setNeedNum(true) //需要数字识别
                .setSpanCreateListener(spanCreateListener) //span创建成功的回调
                .build();
        likeText.setText(model.getLikeCount() + "");
        commentText.setText(model.getReplyCount() + "");
        final ImageView video = holder.itemView.findViewById(R.id.video_thumb);
        final AbsVideoPlayerView mVideoPlayerView = holder.itemView.findViewById(R.id.video_player_view);
        // Only the first media item decides the layout. No media hides the grid, the player and
        // the video frame; URL type "1" shows all media in a 3-column grid; "2" shows the first
        // item as a video. Any other type changes no visibility, so the views keep what an earlier
        // bind of the holder set.
        if (model.getMedias() == null || model.getMedias().size() == 0) {
            //动态类型 不包含 图片或者视频 隐藏内容
            holder.itemView.setTag("none");
            picRv.setVisibility(View.GONE);
            mVideoPlayerView.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
        } else if ("1".equals(model.getMedias().get(0).getURLType())) {
            mVideoPlayerView.setVisibility(View.GONE);
            //图片动态
            holder.itemView.setTag("photo");
            picRv.setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
            picRv.setLayoutManager(new GridLayoutManager(mContext, 3));
            // A new picture adapter is created on each bind. Tapping a picture saves its drawable
            // and index, then opens the shared preview from this grid at that index.
            picRv.setAdapter(new FriendsCirclePicAdapter(model.getMedias(), mContext, fragmentView, R.layout.item_friends_circle_img, new FriendsCirclePicAdapter.onPicClickListener() {

                @Override
                public void onPicClick(List<String> imageList, int position, View view) {
                    // The clicked view must be an ImageView for this cast to succeed.
                    ImageView img = (ImageView) view;
                    clickPositionDrawable = img.getDrawable();
                    clickPosition = position;
                    photoPreview.show(picRv, clickPosition, imageList);
                }
            }, true));
        } else if ("2".equals(model.getMedias().get(0).getURLType())) {
            //视频动态
            String videoImg = HttpUtils.getInstance().getBaseFileUrl()+model.getMedias().get(0).getThum();
            KLog.d("-------?"+HttpUtils.getInstance().getBaseFileUrl()+model.getMedias().get(0).getUrl());
            mVideoPlayerView.bind(HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getUrl(), "");
            mVideoPlayerView.getThumbImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtils.loadNOCentercrop(videoImg, fragmentView, mVideoPlayerView.getThumbImageView(), R.drawable.fc_default_pic);
            // 根据宽高比设置播放器大小
            float aspectRatio = (float) (model.getMedias().get(0).getVideoWidth() / model.getMedias().get(0).getVideoHeight());
            // This cast needs the player's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoPlayerView.getLayoutParams();
            if (aspectRatio > 1f) {
                layoutParams.width = AndroidUtilities.dp(280);
                layoutParams.height = AndroidUtilities.dp(165);
            }else {
                layoutParams.width = AndroidUtilities.dp(128);
                layoutParams.height = AndroidUtilities.dp(218);
            }
            mVideoPlayerView.setLayoutParams(layoutParams);
            mVideoPlayerView.setRatio(aspectRatio);
            mVideoPlayerView.setVisibility(View.VISIBLE);
            GlideUtils.loadNOCentercrop(videoImg, fragmentView, video, R.drawable.fc_default_pic);
            picRv.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
            holder.itemView.setTag(HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getUrl());
            holder.itemView.findViewById(R.id.fl_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFriendsCircleClickListener != null) {
                        // Only the position is reported; the second argument is always null.
                        mFriendsCircleClickListener.onVideoClick(position, null);
                    }
                }
            });
        }
        //点击事件位置记录
        picRv.setTag(position);
        // The previous listener is kept under the common_item_rv key tag and removed first, so
        // rebinding a recycled holder never stacks touch listeners on the grid.
        Object oldTouchListener = picRv.getTag(R.id.common_item_rv);
        if (oldTouchListener instanceof RecyclerView.OnItemTouchListener) {
            picRv.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldTouchListener);
        }
        RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                //如果点中图片就交付子view执行
                if (e.getAction() == MotionEvent.ACTION_UP && position == Integer.valueOf(String.valueOf(rv.getTag())) && miLastDetailPos!=Integer.valueOf(String.valueOf(rv.getTag()))) {
                    int childCount = rv.getAdapter().getItemCount();
                    int[] location = new int[2];
                    boolean flag = false;
                    //循环遍历判断时候点在显示的view上面
                    for (int i = 0; i < childCount; i++) {
                        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                        holder.itemView.getLocationInWindow(location);
                        int left_x = location[0];
                        int right_x = left_x + holder.itemView.getWidth();
                        int left_y = location[1];
                        int right_y = left_y + holder.itemView.getHeight();
                        //点在某张图片上,交给子view处理
                        if (e.getRawX() > left_x && e.getRawX() < right_x && e.getRawY() > left_y && e.getRawY() < right_y) {
                            flag = true;
                            break;
                        }
                    }
                    // A release on empty grid space records the position and opens the item like a
                    // card tap. Every path returns false, so the grid never intercepts and a
                    // picture tap still reaches the picture.
                    if (!flag) {
                        //没点在图片上,记录位置并触发条目点击事件进入详情界面
                        miLastDetailPos = position;
                        mFriendsCircleClickListener.onItemClick(position, model);
                        return false;
                    }
                } else
                    return false;
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
        picRv.setTag(R.id.common_item_rv, touchListener);
        picRv.addOnItemTouchListener(touchListener);

        //整体的布局点击事件
        RelativeLayout rootView = holder.itemView.findViewById(R.id.root_view);
        // A card tap opens the item every time, with no miLastDetailPos check, unlike the grid
        // path.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFriendsCircleClickListener != null) {
                    mFriendsCircleClickListener.onItemClick(position, model);
                }
            }
        });
        // The preview is shared, so each bind replaces its long-press listener. The pressed item
        // is passed to onPicDownload as a String.
        photoPreview.setLongClickListener(new OnLongClickListener() {
            @Override
            public void onLongClick(FrameLayout layout, Object obj) {
                mFriendsCircleClickListener.onPicDownload((String)obj);
            }
        });
        if (isShowMoreOpeate) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts whose owner ID equals the current user's id get the owner menu, and all
                // others get the general menu.
                if (model.getOwnerUserID() == mBaseFragment.getUserConfig().getCurrentUser().id) {
                    //是登录的用户
                    showMyPop(v, model, position);
                } else {
                    //不是登录的用户
                    showOtherPop(v, model, position);
                }
            }
        });
    }



    /**
     * The owner menu is created fresh on each tap and shown below the tapped view; getRight()
     * equal to 1 is passed to it as a flag. Choice 0 sends page code 10, 1 sends 11, and any other
     * value sends 12, each with the position and post, to onPageChange.
     */
    private void showMyPop(View v, final ResponseFclistBean model, final int position) {
        //本人操作
        MyFriendsCirclePopWindow mMyFriendsCirclePopWindow = new MyFriendsCirclePopWindow(mContext , model.getRight() == 1 ? true : false);
        mMyFriendsCirclePopWindow.setListener(new MyFriendsCirclePopWindow.popClickListener() {
            @Override
            public void onPopClick(int type) {
                if (type == 0) {
                    mFriendsCircleClickListener.onPageChange(10, position, model);
                } else if (1 == type) {
                    mFriendsCircleClickListener.onPageChange(11, position, model);
                } else {
                    mFriendsCircleClickListener.onPageChange(12, position, model);
                }
            }
        });
        mMyFriendsCirclePopWindow.showAsDropDown(v, 0, 0);
    }

    /**
     * Menu for another user's post: choices 0 and 1 send codes 3 and 4, and any other value sends
     * 5.
     */
    private void showOtherPop(View v, final ResponseFclistBean model, final int position) {
        //不是用户本人进行操作
        FriendsCirclePopWindow mFriendsPopWindow = new FriendsCirclePopWindow(mContext );
        mFriendsPopWindow.setListener(new FriendsCirclePopWindow.popClickListener() {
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
        mFriendsPopWindow.showAsDropDown(v, 0, 0);
    }

    /**
     * Positions below mHeaderCount are headers. Positions from mHeaderCount plus getItemCount
     * onward are footers only when mFooterCount is non-zero, and everything else is content.
     */
    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (mFooterCount != 0 && position >= (mHeaderCount + itemCount)) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    /**
     * 富文本中@、话题和链接span的创建回调
     */
    private SpanCreateListener spanCreateListener = new SpanCreateListener() {
        @Override
        public ClickAtUserSpan getCustomClickAtUserSpan(Context context, AtUserBean atUserBean, int themeColor, SpanAtUserCallBack callBack) {
            //返回@的被点击回调
            return new FCClickAtUserSpan(mBaseFragment,atUserBean, themeColor, callBack);
        }

        @Override
        public ClickTopicSpan getCustomClickTopicSpan(Context context, TopicBean topicBean, int themeColor, SpanTopicCallBack callBack) {
            //返回话题的被点击回调
            return new FCClickTopicSpan(topicBean, themeColor, callBack);
        }

        @Override
        public LinkSpan getCustomLinkSpan(Context context, String url, int themeColor, SpanUrlCallBack callBack) {
            //返回链接的被点击回调
            return new FCLinkSpan(context, url, themeColor, callBack);
        }
    };

    /**
     * 设置上次进入详情的条目位置
     */
    public void setLastDetailPos(int position) {
        // A value matching no list position, such as the starting -1000, lets a grid tap open the
        // detail for every item again.
        miLastDetailPos = position;
    }
}
