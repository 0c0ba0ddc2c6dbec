/*
 * Binds a friends-circle post detail list. Position 0 is a header that shows the post itself:
 * author, text, likes, photos or video, and action buttons. Every later position shows one
 * top-level reply with its nested child replies. The owning screen pushes state in through setters
 * (post bean, like list, follow and liked flags, listeners), and the header reads that state each
 * time it is bound. User actions are not handled here: they go to the FriendsCircleClickListener
 * as integer codes or to the AnswerClickListener as callbacks, so both listeners must be set
 * before the user taps. Rich text in posts and replies gets its clickable spans from one shared
 * SpanCreateListener.
 */
package me.allator.ui.hui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.bean.AtUserBean;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.bean.TopicBean;
import com.jalriza.comm.net.utils.HttpUtils;
import com.socks.library.KLog;
import com.wgw.photo.preview.PhotoPreview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.allator.messenger.AccountInstance;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ContactsController;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.ColorTextView;
import me.allator.ui.hui.friendscircle.FriendsCirclePopWindow;
import me.allator.ui.hui.friendscircle.MyFriendsCirclePopWindow;
import me.allator.ui.hui.friendscircle.fcHelper.StringUtils;
import me.allator.ui.hui.friendscircle.fcHelper.TimeUtils;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;
import me.allator.ui.hui.friendscircle.listener.FCClickAtUserSpan;
import me.allator.ui.hui.friendscircle.listener.FCClickTopicSpan;
import me.allator.ui.hui.friendscircle.listener.FCLinkSpan;
import me.allator.ui.hui.friendscircle.okhttphelper.DataFormatUtils;
import me.allator.ui.hui.friendscircle.okhttphelper.GlideUtils;
import me.allator.ui.hui.friendscircle.player.view.AbsVideoPlayerView;
import me.allator.ui.hui.friendscircle.view.edittext.RichTextBuilder;
import me.allator.ui.hui.friendscircle.view.edittext.RichTextView;
import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanAtUserCallBack;
import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanCreateListener;
import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanTopicCallBack;
import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanUrlCallBack;
import me.allator.ui.hui.friendscircle.view.edittext.span.ClickAtUserSpan;
import me.allator.ui.hui.friendscircle.view.edittext.span.ClickTopicSpan;
import me.allator.ui.hui.friendscircle.view.edittext.span.LinkSpan;

/**
 * Relies on the inherited mList, mLayoutId, flag and mListener. One instance holds the state of a
 * single post, so the header can only ever show that one post.
 */
public class FriendsCiecleDetailAdapter extends BaseFriendsCircleAdapter<FcReplyBean> {
    private int mHeaderCount = 1;//头部View个数
    /**
     * With zero footers, getItemViewType never returns ITEM_TYPE_BOTTOM.
     */
    private int mFooterCount = 0;//底部View个数
    /**
     * Whether the viewer follows the post author; it chooses which of the two follow views the
     * header shows.
     */
    private boolean UserIsFocus;
    /**
     * When true, the header hides the more-operations button; it defaults to false.
     */
    boolean isNoShowMoreOperate;
    /**
     * Whether the viewer already liked the post; it picks the like icon and the direction passed
     * to the like callback.
     */
    private boolean Liked;
    /**
     * Used as the Context for rich text, colours and popups, and cast to FragmentActivity for the
     * photo preview.
     */
    private Activity mContext;
    private View fragmentView;
    private BaseFragment mBaseFragment;
    public static final int ITEM_TYPE_HEADER = 0; //header_fc_detail
    public static final int ITEM_TYPE_CONTENT = 1;

    public static final int ITEM_TYPE_BOTTOM = 2;
    /**
     * Receives comment, like and long-press callbacks from the header, from the reply rows and
     * from every child adapter; it is set through setChildListener.
     */
    FriendsCiecleDetailChildCommentAdapter.AnswerClickListener mAnswerClickListener;
    /**
     * The post shown in the header; while it is null, the header binds only the more-operations
     * visibility and then stops.
     */
    ResponseFclistBean mFcContentBean;
    /**
     * Like list for the header; it is sorted in place, newest first, each time the header is
     * bound.
     */
    ArrayList<FcLikeBean> mFcLikeListBean;
    AvatarDrawable avatarDrawable;//头像
    PhotoPreview photoPreview;
    /**
     * Index and drawable of the last tapped photo, recorded just before the preview opens.
     */
    private int clickPosition;
    private Drawable clickPositionDrawable;
    private FriendsCircleClickListener mFCListener;
    /**
     * Read once at construction, so reply rows keep using the account that was selected when the
     * adapter was created.
     */
    private final int currentUserId;


    /**
     * mContext must be a FragmentActivity, or the PhotoPreview cast below throws
     * ClassCastException.
     */
    public FriendsCiecleDetailAdapter(Collection<FcReplyBean> data, int layoutId, Activity mContext, BaseFragment mBaseFragment, View fragmentView) {
        super(data, layoutId);
        this.mContext = mContext;
        this.mBaseFragment = mBaseFragment;
        this.fragmentView = fragmentView;
        currentUserId = AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id;

        photoPreview = new PhotoPreview((FragmentActivity) mContext, (index, item, view) -> {
            KLog.d("--------大图" + item);
            // Preview items are relative paths, so the base file URL is put in front before
            // loading: item img/a.jpg becomes baseFileUrl followed by img/a.jpg.
            GlideUtils.loadNOCentercrop(HttpUtils.getInstance().getBaseFileUrl()+item, fragmentView,view,0);
        });
        photoPreview.setIndicatorType(0);
        // A long press in the preview asks mFCListener to download that image, so setListener must
        // be called before any preview opens, or this throws NullPointerException.
        photoPreview.setLongClickListener((layout, item) -> {
            mFCListener.onPicDownload((String) item);
        });
    }

    /**
     * Takes effect only when the header is next bound.
     */
    public void setIsFocus(boolean isFocus) {
        this.UserIsFocus = isFocus;
    }


    public void setIsLike(boolean isLike) {
        this.Liked = isLike;
    }


    public void setisNoShowMoreOperate(boolean isNoShowMoreOperate) {
        this.isNoShowMoreOperate = isNoShowMoreOperate;
    }

    /**
     * Replaces the post; the header reads it at bind time.
     */
    public void setFcContentData(ResponseFclistBean mFcContentBean) {
        this.mFcContentBean = mFcContentBean;
    }

    /**
     * Stores the caller's list itself, not a copy, so the later sorting and removals change the
     * caller's list too.
     */
    public void setFcUserLikeListData(ArrayList<FcLikeBean> mFcLikeListBean) {
        this.mFcLikeListBean = mFcLikeListBean;
    }

    /**
     * Appends to the existing list, so setFcUserLikeListData must have supplied a non-null list
     * first.
     */
    public void addFcUserLikeListData(ArrayList<FcLikeBean> mFcLikeListBean) {
        this.mFcLikeListBean.addAll(mFcLikeListBean);
    }
    /**
     * Removes likes whose user ID equals the given bean's, comparing the IDs with ==; a null list
     * is left alone.
     */
    public void removeFcUserLikeListData(FcLikeBean mBean) {
        KLog.d("--------mBean"+mBean.toString());
        if(mFcLikeListBean!=null){//如果点赞列表不为空
            for (int i = 0; i <mFcLikeListBean.size(); i++) {
                if (mFcLikeListBean.get(i).getUserID()== mBean.getUserID()){
                    mFcLikeListBean.remove(i);
                }
            }
        }
    }

    public void setListener(FriendsCircleClickListener mListener) {
        this.mFCListener = mListener;
    }


    /**
     * Headers always inflate view_fc_detail_header; other rows inflate mLayoutId. Inflating with a
     * null parent drops the root's layout_* attributes, while inflate(id, parent, false) keeps
     * them; the inherited flag chooses between the two for content rows.
     */
    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_fc_detail_header, null), mListener);
        } else {
            if (flag) {
                return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, null), mListener);
            } else {
                return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false), mListener);
            }
        }
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, FcReplyBean model, int position) {
        // Reset on every bind so a recycled row picks up the current theme colour.
        holder.itemView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        // Only position 0 is the header, since mHeaderCount is fixed at 1; for the header, the
        // model argument is not read.
        if (mHeaderCount == 1 && position == 0) {
            BackupImageView img_user_head;
            TextView txt_friendscircle_name, txt_friendscircle_time, txt_attention_person,
                    txt_zan_detail, txt_zan_num, tv_fc_location_info;
            ImageView img_more_operate, img_comment, img_zan, video_thumb;
            AbsVideoPlayerView video_player_view;
            ColorTextView lin_attentioned_person;
            RichTextView txt_friendscircle_contentB;
            RecyclerView common_item_rv;
            img_user_head = holder.itemView.findViewById(R.id.img_user_head);
            img_user_head.setRoundRadius(AndroidUtilities.dp(28));
            txt_friendscircle_name = holder.itemView.findViewById(R.id.txt_friendscircle_name);
            txt_friendscircle_time = holder.itemView.findViewById(R.id.txt_friendscircle_time);
            img_more_operate = holder.itemView.findViewById(R.id.img_more_operate);
            txt_attention_person = holder.itemView.findViewById(R.id.txt_attention_person);
            txt_friendscircle_contentB = holder.itemView.findViewById(R.id.txt_friendscircle_content);
            txt_zan_detail = holder.itemView.findViewById(R.id.txt_zan_detail);
            common_item_rv = holder.itemView.findViewById(R.id.common_item_rv);
            txt_zan_num = holder.itemView.findViewById(R.id.txt_zan_num);
            tv_fc_location_info = holder.itemView.findViewById(R.id.tv_fc_location_info);
            img_comment = holder.itemView.findViewById(R.id.img_comment);//评论
            img_zan = holder.itemView.findViewById(R.id.img_zan);//点赞
            video_thumb = holder.itemView.findViewById(R.id.video_thumb);//封面
            video_player_view = holder.itemView.findViewById(R.id.video_player_view);//视频播放器

            // Set before the null check, so the button state is right even before the post
            // arrives.
            if (isNoShowMoreOperate) {
                img_more_operate.setVisibility(View.INVISIBLE);
            } else {
                img_more_operate.setVisibility(View.VISIBLE);
            }
            lin_attentioned_person = holder.itemView.findViewById(R.id.lin_attentioned_person);
            if (null == mFcContentBean) {
                return;
            }

            // On one's own post, neither follow view shows. On someone else's post, exactly one
            // shows: lin_attentioned_person when UserIsFocus is true, txt_attention_person when it
            // is false.
            if (mFcContentBean.getOwnerUserID() == mBaseFragment.getUserConfig().getCurrentUser().id) {//发圈人是自己
                lin_attentioned_person.setVisibility(View.GONE);
                txt_attention_person.setVisibility(View.GONE);
            } else {
                if (UserIsFocus) {
                    lin_attentioned_person.setVisibility(View.VISIBLE);
                    txt_attention_person.setVisibility(View.GONE);
                } else {
                    lin_attentioned_person.setVisibility(View.GONE);
                    txt_attention_person.setVisibility(View.VISIBLE);
                }
            }
            String locationName = mFcContentBean.getLocationName();
            // A null or empty name leaves the view's current text untouched.
            if (!TextUtils.isEmpty(locationName)){
                tv_fc_location_info.setText(locationName);
            }
            if (Liked) {
                img_zan.setImageResource(R.drawable.fc_icon_zaned);
            } else {
                img_zan.setImageResource(R.drawable.fc_icon_zan);
            }
            // Codes 20 and 21 tell the listener which follow view was tapped; mFCListener must
            // already be set.
            txt_attention_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFCListener.onPageChange(20, 0, null);
                }
            });
            lin_attentioned_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFCListener.onPageChange(21, 0, null);
                }
            });

            // A missing or empty like list hides both like views.
            if (mFcLikeListBean == null || mFcLikeListBean.size() == 0) {//没有点赞
                txt_zan_detail.setVisibility(View.GONE);
                txt_zan_num.setVisibility(View.GONE);
            } else {
                txt_zan_detail.setVisibility(View.VISIBLE);
                txt_zan_num.setVisibility(View.VISIBLE);
                // This count is replaced later by getLikeCount() inside the try block, unless an
                // earlier step in that block throws.
                txt_zan_num.setText(LocaleController.formatString("friendscircle_home_zan_number", R.string.friendscircle_home_zan_number, mFcLikeListBean.size()));
                StringBuffer buffer = new StringBuffer();
                //冒泡排序(降序)
                for (int i = 0; i < mFcLikeListBean.size() - 1; i++) {
                    for (int j = 0; j < mFcLikeListBean.size() - 1 - i; j++) {
                        FcLikeBean mBeanThis = mFcLikeListBean.get(j);
                        FcLikeBean mBeanNext = mFcLikeListBean.get(j + 1);
                        long commentDateThis = mBeanThis.getPostTime();
                        long commentDateNext = mBeanNext.getPostTime();
                        if (commentDateThis < commentDateNext) {
                            mFcLikeListBean.set(j, mBeanNext);
                            mFcLikeListBean.set(j + 1, mBeanThis);
                        }
                    }
                }
                for (FcLikeBean mBean : mFcLikeListBean) {
                    buffer.append(DataFormatUtils.getUserNameByid(mBaseFragment, mBean.getUserID()) + "、");
                }
                // Drops the trailing separator, so A、B、 becomes A、B. The list is non-empty here,
                // so the buffer always has at least one name and separator.
                txt_zan_detail.setText(buffer.toString().substring(0, buffer.toString().length() - 1));
            }


            if (null == mFcContentBean) {
                return;
            }
            // Any exception in this block is printed, and the remaining header steps for this bind
            // are skipped, including the listener setup below.
            try {
                TLRPC.User user = mBaseFragment.getAccountInstance().getMessagesController().getUser((int) mFcContentBean.getOwnerUserID());
                // With no cached user, the avatar and name keep whatever they showed before.
                if (user != null) {
                    avatarDrawable = new AvatarDrawable(user, true);
                    img_user_head.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
                    txt_friendscircle_name.setText(StringUtils.handleTextName(ContactsController.formatName(user.first_name, user.last_name), 12));
                }

                txt_friendscircle_time.setText(TimeUtils.fcFormat2Date(mFcContentBean.getPostTime()));

                // Post text gets @mentions from getEntitys(), plus URLs and numbers, turned into
                // clickable spans that spanCreateListener builds.
                new RichTextBuilder(mContext)
                        .setContent(mFcContentBean.getContent())//设置需要解析的文本内容
                        .setAtColor(ContextCompat.getColor(mContext, R.color.color_5080B5))
                        .setLinkColor(ContextCompat.getColor(mContext, R.color.color_5080B5))       //设置链接字体颜色
                        .setListUser(mFcContentBean.getEntitys())//设置@列表信息
                        .setTextView(txt_friendscircle_contentB)
                        .setNeedUrl(true)           //设置需要解析Url
                        .setNeedNum(true)
                        .setSpanCreateListener(spanCreateListener)
                        .build();
                txt_zan_num.setText(LocaleController.formatString("friendscircle_home_zan_number", R.string.friendscircle_home_zan_number, mFcContentBean.getLikeCount()));

                // The item tag records the media kind: none, photo, or the full video URL.
                if (mFcContentBean.getMedias() == null || mFcContentBean.getMedias().size() == 0) {
                    holder.itemView.setTag("none");
                    common_item_rv.setVisibility(View.GONE);
                    video_player_view.setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
                } else {
                    // Only the first media item's URLType decides the layout: 1 shows a
                    // three-column image grid, 2 shows the video player, and any other value
                    // leaves the media views as they were.
                    if ("1".equals(mFcContentBean.getMedias().get(0).getURLType())) {
                        holder.itemView.setTag("photo");
                        RecyclerView recyclerView = common_item_rv;
                        recyclerView.setVisibility(View.VISIBLE);
                        video_player_view.setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                        // A new picture adapter is created on every header bind.
                        recyclerView.setAdapter(new FriendsCirclePicAdapter(mFcContentBean.getMedias(), mContext, fragmentView, R.layout.item_friends_circle_img, new FriendsCirclePicAdapter.onPicClickListener() {
                            @Override
                            public void onPicClick(List<String> imgs, int position, View view) {
                                ImageView imageView = (ImageView) view;
                                clickPositionDrawable = imageView.getDrawable();
                                clickPosition = position;

                                // The preview opens anchored on the grid and starts at the tapped
                                // index.
                                photoPreview.show(recyclerView,clickPosition,imgs);
                            }
                        }, true));
                    } else if ("2".equals(mFcContentBean.getMedias().get(0).getURLType())) {
                        // The cover and the video are both server-relative paths, and the base
                        // file URL is put in front of each.
                        String videoUrl = HttpUtils.getInstance().getBaseFileUrl() + mFcContentBean.getMedias().get(0).getThum();//封面
                        KLog.d("-------?" + HttpUtils.getInstance().getBaseFileUrl() + mFcContentBean.getMedias().get(0).getUrl());
                        video_player_view.bind(HttpUtils.getInstance().getBaseFileUrl() + mFcContentBean.getMedias().get(0).getUrl(), "");
                        video_player_view.getThumbImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                        GlideUtils.loadNOCentercrop(videoUrl, fragmentView, video_player_view.getThumbImageView(), R.drawable.fc_default_pic);
                        //设置视频的比例
                        float videoRatio = (float) (mFcContentBean.getMedias().get(0).getVideoWidth() / mFcContentBean.getMedias().get(0).getVideoHeight());
                        // The cast assumes the player's parent is a LinearLayout.
                        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) video_player_view.getLayoutParams();
                        if (videoRatio > 1) {//横向
                            //如果宽高比比较大点 设置宽高比
                            mLayoutParams.width = AndroidUtilities.dp(280);
                            mLayoutParams.height = AndroidUtilities.dp(165);
                        } else {//纵向
                            mLayoutParams.width = AndroidUtilities.dp(128);
                            mLayoutParams.height = AndroidUtilities.dp(218);
                        }
                        video_player_view.setLayoutParams(mLayoutParams);
                        video_player_view.setRatio(videoRatio);
                        video_player_view.setVisibility(View.VISIBLE);
                        video_player_view.newStartplay();
                        GlideUtils.loadNOCentercrop(videoUrl, fragmentView, video_thumb, R.drawable.fc_default_pic);//封面

                        common_item_rv.setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
                        holder.itemView.setTag(HttpUtils.getInstance().getBaseFileUrl() + mFcContentBean.getMedias().get(0).getUrl());
                        holder.itemView.findViewById(R.id.fl_video).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFCListener != null) {
                                    mFCListener.onVideoClick(position, null);
                                }
                            }
                        });
                    }
                }
                // Ownership is checked again at tap time to choose between the owner menu and the
                // friend menu.
                img_more_operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//详情
                        if (mFcContentBean.getOwnerUserID() == mBaseFragment.getUserConfig().getCurrentUser().id) {//自己发圈
                            popForOwnFc(v, position);
                        } else {//朋友的动态
                            popForMyFriendsFc(v, position);
                        }
                    }
                });
                tv_fc_location_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//跳转到位置
                        // Code 24 also hands the post bean to the listener.
                        mFCListener.onPageChange(24, position, mFcContentBean);
                    }
                });
                img_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//评论
                        // Passes a null name and child index -1; reply rows pass the replier's
                        // name instead.
                        mAnswerClickListener.onAnswerViewClick(view, null, position, -1);
                    }
                });
                img_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//点赞
                        // Blocks repeat taps. The next bind calls setOnClickListener again, which
                        // makes the view clickable once more.
                        img_zan.setClickable(false);
                        // The last argument is true to like and false to unlike, following the
                        // current Liked flag; this click does not change that flag.
                        if (!Liked) {
                            mAnswerClickListener.onLikeViewClick(view, null, position, -1, true);

                        } else {
                            mAnswerClickListener.onLikeViewClick(view, null, position, -1, false);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For reply rows, the model is the top-level reply at this position.
            BackupImageView img_pcomment_head = holder.itemView.findViewById(R.id.img_pcomment_head);
            img_pcomment_head.setRoundRadius(AndroidUtilities.dp(35));
            TextView txt_pcomment_name = holder.itemView.findViewById(R.id.txt_pcomment_name);
            RichTextView txt_pcomment_content = holder.itemView.findViewById(R.id.txt_pcomment_content);
            TextView txt_pcomment_time = holder.itemView.findViewById(R.id.txt_pcomment_time);
            TextView txt_pcomment_answer = holder.itemView.findViewById(R.id.txt_pcomment_answer);
            try {
                TLRPC.User user = mBaseFragment.getAccountInstance().getMessagesController().getUser((int) model.getReplyFromID());
                if (user != null) {
                    avatarDrawable = new AvatarDrawable(user, true);
                    img_pcomment_head.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);

                    txt_pcomment_name.setText(StringUtils.handleTextName(ContactsController.formatName(user.first_name, user.last_name), 12));
                } else {
                    img_pcomment_head.setImageDrawable(null);
                    txt_pcomment_name.setText("");
                }
                // Unlike the header, no @ list or @ colour is given here; URLs and numbers are
                // parsed into spans.
                new RichTextBuilder(mContext)
                        .setContent(model.getContent())//设置需要解析的文本内容
                        .setLinkColor(ContextCompat.getColor(mContext, R.color.color_5080B5))
                        .setTextView(txt_pcomment_content)
                        .setNeedUrl(true)           //设置需要解析Url
                        .setNeedNum(true)
                        .setSpanCreateListener(spanCreateListener)
                        .build();
                txt_pcomment_time.setText(TimeUtils.fcFormat2Date(model.getPostTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The reply button is hidden when no user ID was available at construction (0) and on
            // one's own replies.
            if (currentUserId == 0 || currentUserId == model.getReplyFromID()) {
                txt_pcomment_answer.setVisibility(View.GONE);
            } else {
                txt_pcomment_answer.setVisibility(View.VISIBLE);
                txt_pcomment_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//回复
                        String tx_name = txt_pcomment_name.getText().toString();
                        // Sends the displayed name, which is empty when the user was not found.
                        mAnswerClickListener.onAnswerViewClick(txt_pcomment_answer, TextUtils.equals(tx_name, "") ? "" : tx_name, position, -1);
                    }
                });
            }

            // A fresh child adapter is built on each bind, holding this reply's children and this
            // position, and it shares mAnswerClickListener.
            RecyclerView mRecycleView = holder.itemView.findViewById(R.id.rec_child_comment);
            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            FriendsCiecleDetailChildCommentAdapter adapter = new FriendsCiecleDetailChildCommentAdapter(model.getChildFcReplyBean(), R.layout.item_friends_circle_detail_child_comment, mContext, mBaseFragment, position);
            adapter.setListener(mAnswerClickListener);
            mRecycleView.setAdapter(adapter);


            //长按事件
            holder.itemView.findViewById(R.id.view_root).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the reply's author gets the long-press callback; returning false leaves
                    // the long press unconsumed in every case.
                    if (model.getReplyFromID() == mBaseFragment.getUserConfig().getCurrentUser().id){
                        if (mAnswerClickListener != null) {
                            mAnswerClickListener.onLongItemClick(v, position, -1);
                        }}
                    return false;
                }
            });
        }


    }

    /**
     * Must be set before rows are tapped: header and reply clicks call it without a null check,
     * and each child adapter receives it at bind time.
     */
    public void setChildListener(FriendsCiecleDetailChildCommentAdapter.AnswerClickListener mListener) {
        this.mAnswerClickListener = mListener;
    }

    @Override
    public int getItemCount() {
        // Counts every entry of mList, with the header position included and no footer added.
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With an mList of 4, position 0 is the header and positions 1 to 3 are content;
        // mFooterCount is 0, so the footer branch never fires.
        int realCount = getItemCount();

        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (mFooterCount != 0 && position >= (realCount + mHeaderCount)) {
            //Footer
            return ITEM_TYPE_BOTTOM;
        } else {
            //内容
            return ITEM_TYPE_CONTENT;
        }
    }

    //自己发的圈PopupWindow
    private void popForOwnFc(View view, int position) {
        // The boolean passed is getRight() == 1. Type 0 maps to code 0, type 1 to code 1, and any
        // other type to code 2, each with no bean.
        MyFriendsCirclePopWindow addPopupWindow = new MyFriendsCirclePopWindow(mContext, mFcContentBean.getRight() == 1);
        addPopupWindow.setListener(new MyFriendsCirclePopWindow.popClickListener() {
            @Override
            public void onPopClick(int type) {
                if (0 == type) {//置顶
                    mFCListener.onPageChange(0, position, null);
                } else {
                    if (1 == type) {//删除
                        mFCListener.onPageChange(1, position, null);
                    } else {//限制朋友查看圈子
                        mFCListener.onPageChange(2, position, null);
                    }
                }
            }
        });
        // Shown directly below the tapped button, with no offset.
        addPopupWindow.showAsDropDown(view, 0, 0);
    }

    //朋友发的圈PopupWindow
    private void popForMyFriendsFc(View view, int position) {
        // Types 0 and 1 map to codes 3 and 4, and any other type maps to code 5; each passes the
        // post bean.
        FriendsCirclePopWindow addPopupWindow = new FriendsCirclePopWindow(mContext);
        addPopupWindow.setListener(new FriendsCirclePopWindow.popClickListener() {
            @Override
            public void onPopClick(int type) {
                if (0 == type) {//举报
                    mFCListener.onPageChange(3, position, mFcContentBean);
                } else {
                    if (1 == type) {//取消关注TA
                        mFCListener.onPageChange(4, position, mFcContentBean);
                    } else {//查看TA
                        mFCListener.onPageChange(5, position, mFcContentBean);
                    }
                }
            }
        });
        addPopupWindow.showAsDropDown(view, 0, 0);
    }

    private SpanCreateListener spanCreateListener = new SpanCreateListener() {
        @Override
        public ClickAtUserSpan getCustomClickAtUserSpan(Context context, AtUserBean atUser, int color, SpanAtUserCallBack callBack) {
            return new FCClickAtUserSpan(mBaseFragment, atUser, color, callBack);
        }

        @Override
        public ClickTopicSpan getCustomClickTopicSpan(Context context, TopicBean topic, int color, SpanTopicCallBack callBack) {
            return new FCClickTopicSpan(topic, color, callBack);
        }

        @Override
        public LinkSpan getCustomLinkSpan(Context context, String url, int color, SpanUrlCallBack callBack) {
            return new FCLinkSpan(context, url, color, callBack);
        }
    };

}
