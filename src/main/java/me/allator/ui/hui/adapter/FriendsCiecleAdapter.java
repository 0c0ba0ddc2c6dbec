package me.allator.ui.hui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.bean.AtUserBean;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.bean.TopicBean;
import com.jalriza.comm.net.utils.HttpUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.socks.library.KLog;
import com.wgw.photo.preview.PhotoPreview;
import com.wgw.photo.preview.interfaces.ImageLoader;
import com.wgw.photo.preview.interfaces.OnLongClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.allator.messenger.AccountInstance;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.ContactsController;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.messenger.utils.ShapeUtils;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.hui.friendscircle.FriendsCirclePopWindow;
import me.allator.ui.hui.friendscircle.MyFriendsCirclePopWindow;
import me.allator.ui.hui.friendscircle.fcHelper.StringUtils;
import me.allator.ui.hui.friendscircle.fcHelper.TimeUtils;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;
import me.allator.ui.hui.friendscircle.listener.FCClickAtUserSpan;
import me.allator.ui.hui.friendscircle.listener.FCClickTopicSpan;
import me.allator.ui.hui.friendscircle.listener.FCLinkSpan;
import me.allator.ui.hui.friendscircle.listener.OnCommentClickListener;
import me.allator.ui.hui.friendscircle.okhttphelper.DataFormatUtils;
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
 * Feed adapter whose first adapter position is a header (own avatar, name, background and unread
 * badge) and every later position is one post card. The list element at index 0 fills the header
 * slot and is not drawn as a post, because getItemCount adds nothing for the header.
 */
public class FriendsCiecleAdapter extends BaseFriendsCircleAdapter<ResponseFclistBean> {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;
    private int mHeaderCount = 1;//头部View个数

    private int mFooterCount = 0;//底部View个数
    private BaseFragment mBaseFragment;
    private Activity mContext;
    private int miLastDetailPos = -1000;
    private View fragmentView;
    private FriendsCircleClickListener mFCListener;

    private ArrayList<Integer> unReadSenderList;
    private int unReadcount;
    private Drawable clickPositionDrawable;
    private int clickPosition;
    PhotoPreview photoPreview;
    private final OnCommentClickListener listener;
    private final int currentUserId;

    AvatarDrawable avatarDrawable;

    /**
     * Returns the forum ID of the last loaded post, or 0 when the list is empty.
     */
    public long getEndListId() {
        if (mList.size() == 0) return 0;
        return mList.get(mList.size() - 1).getForumID();
    }

    /**
     * Only stores the values. The header shows them the next time position 0 is bound.
     */
    public void setNoLookMsg(ArrayList<Integer> unReadSenderList, int unReadcount) {
        this.unReadSenderList = unReadSenderList;
        this.unReadcount = unReadcount;
    }

    public void setListener(FriendsCircleClickListener mFCListener) {
        this.mFCListener = mFCListener;
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is inflated with a null parent, so the layout params on its XML root are
        // dropped. Content rows inflated with parent and attachToRoot false keep them.
        if (viewType == ITEM_TYPE_HEADER) {
            return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_fc_header, null), mListener);
        }
        View v = null;
        if (flag) {
            v = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, null);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        }

        return new SmartViewHolder(v, mListener);
    }

    /**
     * Leaves the view unchanged when the user is not in the messages controller cache.
     */
    private void setHeadImg(BackupImageView ivHeadView, int userId) {
        TLRPC.User user = mBaseFragment.getAccountInstance().getMessagesController().getUser(userId);
        KLog.d("--------" + (user == null));
        if (user != null) {
            avatarDrawable = new AvatarDrawable(user, true);
            ivHeadView.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
        }
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, ResponseFclistBean model, int position) {
        // Header branch. It returns early so the card background and the post bindings below are
        // never applied to the header.
        if (mHeaderCount == 1 && position == 0) {
            BackupImageView ivHeadView = (BackupImageView) holder.itemView.findViewById(R.id.iv_head);
            ivHeadView.setRoundRadius(AndroidUtilities.dp(35));

            TextView userName = (TextView) holder.itemView.findViewById(R.id.user_name);

            ImageView ivBg = (ImageView) holder.itemView.findViewById(R.id.img_fc_bg);
            // The custom background path is stored per account under "fc_bg" plus the current user
            // ID. An empty string means none has been set, so the bundled default drawable is
            // used.
            String bgPath = ApplicationLoader.applicationContext
                    .getSharedPreferences("systemConfig", Context.MODE_PRIVATE).getString("fc_bg" + mBaseFragment.getUserConfig().getCurrentUser().id, "");
            if (!TextUtils.isEmpty(bgPath)) {
                GlideUtils.load(bgPath, fragmentView, ivBg, R.drawable.friends_cricle_bg);
            } else {
                Glide.with(fragmentView).load(R.drawable.friends_cricle_bg).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivBg);
            }

            RelativeLayout relNewMsg = (RelativeLayout) holder.itemView.findViewById(R.id.rel_new_Msg);
            BackupImageView imgHead1 = (BackupImageView) holder.itemView.findViewById(R.id.img_head1);
            BackupImageView imgHead2 = (BackupImageView) holder.itemView.findViewById(R.id.img_head2);
            imgHead1.setRoundRadius(AndroidUtilities.dp(15));
            imgHead2.setRoundRadius(AndroidUtilities.dp(15));

            TextView txtNoLookNumber = (TextView) holder.itemView.findViewById(R.id.txt_nolook_num);
            if (unReadcount > 0) {
                relNewMsg.setVisibility(View.VISIBLE);
                // With exactly one sender only the first avatar is filled. Any other size reads
                // indices 0 and 1, so a null or empty list throws here and is swallowed by the
                // catch, leaving the badge count text still set.
                try {
                    if (unReadSenderList.size() == 1) {
                        setHeadImg(imgHead1, unReadSenderList.get(0));
                        imgHead1.setVisibility(View.VISIBLE);
                    } else {
                        imgHead1.setVisibility(View.VISIBLE);
                        setHeadImg(imgHead1, unReadSenderList.get(0));

                        setHeadImg(imgHead2, unReadSenderList.get(1));
                        imgHead2.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txtNoLookNumber.setText(LocaleController.formatString("friendscircle_home_unread_number", R.string.friendscircle_home_unread_number, unReadcount));
            } else {
                relNewMsg.setVisibility(View.GONE);
                imgHead1.setVisibility(View.GONE);
                imgHead2.setVisibility(View.GONE);
            }

            TLRPC.User user = mBaseFragment.getUserConfig().getCurrentUser();
            if (user != null) {
                avatarDrawable = new AvatarDrawable(user, true);
                ivHeadView.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
                userName.setText(StringUtils.handleTextName(ContactsController.formatName(user.first_name,
                        user.last_name), 12));
            }

            relNewMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFCListener.onPageChange(30, position, null);
                    // Clears the count so the badge is hidden on the next header bind. Nothing
                    // here triggers that rebind.
                    unReadcount = 0;
                }
            });

            ivBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFCListener != null) {
                        mFCListener.onPageChange(11, position, null);
                    }
                }
            });
            ivHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFCListener != null) {
                        mFCListener.onPageChange(10, position, model);
                    }
                }
            });
            return;
        }
        holder.itemView.setBackground(ShapeUtils.create(Theme.getColor(Theme.key_windowBackgroundWhite), AndroidUtilities.dp(10)));
        initDataAndListener(holder, model, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Positions below mHeaderCount are headers. With mHeaderCount 1 that is only position 0.
        if (mHeaderCount != 0 && i < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        }

        return ITEM_TYPE_CONTENT;
    }

    private void initDataAndListener(SmartViewHolder holder, ResponseFclistBean model, int position) {
        RelativeLayout relContent = (RelativeLayout) holder.itemView.findViewById(R.id.rel_content);
        BackupImageView imgUserHead = (BackupImageView) holder.itemView.findViewById(R.id.img_user_head);
        imgUserHead.setRoundRadius(AndroidUtilities.dp(28));

        TextView txtName = (TextView) holder.itemView.findViewById(R.id.txt_friendscircle_name);
        TextView txtTime = (TextView) holder.itemView.findViewById(R.id.txt_friendscircle_time);
        TextView txtContent = (TextView) holder.itemView.findViewById(R.id.txt_friendscircle_content);
        TextView txtZanNum = (TextView) holder.itemView.findViewById(R.id.txt_zan_num);
        TextView txtCommentNum = (TextView) holder.itemView.findViewById(R.id.txt_comment_more);
        TextView txtZanDetails = (TextView) holder.itemView.findViewById(R.id.txt_zan_detail);
        TextView txtAttentioned = (TextView) holder.itemView.findViewById(R.id.lin_attentioned_person);
        TextView txtAttention = (TextView) holder.itemView.findViewById(R.id.txt_attention_person);

        RecyclerView mRv = holder.itemView.findViewById(R.id.common_item_rv);
        ImageView img_video_thumb = holder.itemView.findViewById(R.id.video_thumb);
        RecyclerView mComRv = holder.itemView.findViewById(R.id.comment_item_rv);
        View view_line = holder.itemView.findViewById(R.id.view_line);

        TextView tv_fc_location_info = holder.itemView.findViewById(R.id.tv_fc_location_info);


        ImageView img_zan = holder.itemView.findViewById(R.id.img_zan);
        ImageView img_comment = holder.itemView.findViewById(R.id.img_comment);
        ImageView img_more_operate = holder.itemView.findViewById(R.id.img_more_operate);
        AbsVideoPlayerView videoPlayerView = holder.itemView.findViewById(R.id.video_player_view);

        // The first media entry alone decides the layout: none, a photo grid, or a video. The item
        // tag records which one ("none", "photo", or the full video URL), so code reading the tag
        // can tell the cases apart.
        if (model.getMedias() == null || model.getMedias().size() == 0) {
            holder.itemView.setTag("none");
            mRv.setVisibility(View.GONE);
            videoPlayerView.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
        } else {
            //类型:1图片 2视频
            if ("1".equals(model.getMedias().get(0).getURLType())) {
                holder.itemView.setTag("photo");
                mRv.setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
                videoPlayerView.setVisibility(View.GONE);
                // Photos are laid out three per row. The picture adapter gets the whole media
                // list.
                mRv.setLayoutManager(new GridLayoutManager(mContext, 3));
                FriendsCirclePicAdapter adapter = new FriendsCirclePicAdapter(model.getMedias(), mContext, fragmentView,
                        R.layout.item_friends_circle_img, new FriendsCirclePicAdapter.onPicClickListener() {
                    @Override
                    public void onPicClick(List<String> bigPicList, int position, View view) {
                        ImageView img = (ImageView) view;
                        // Remembers the tapped picture and its index before opening the
                        // full-screen preview anchored on the grid.
                        clickPositionDrawable = img.getDrawable();
                        clickPosition = position;
                        photoPreview.show(mRv, clickPosition, bigPicList);
                    }
                }, true);

                mRv.setAdapter(adapter);
            } else if ("2".equals((model.getMedias().get(0)).getURLType())) {
                // Media paths from the server are relative. They are prefixed with the base file
                // URL for both the thumbnail and the stream.
                String url = HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getThum();
                KLog.d("-------?" + HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getUrl());

                videoPlayerView.bind(HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getUrl(), "");
                videoPlayerView.getThumbImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                GlideUtils.loadNOCentercrop(url, fragmentView, videoPlayerView.getThumbImageView(), R.drawable.fc_default_pic);


                // Width over height of the first video, passed to the player as its aspect ratio.
                double whRatio = (model.getMedias().get(0).getVideoWidth() / model.getMedias().get(0).getVideoHeight());

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoPlayerView.getLayoutParams();
                // The player is first given a fixed 110dp square. setRatio below then receives the
                // video's own proportions.
                layoutParams.width = AndroidUtilities.dp(110);
                layoutParams.height = AndroidUtilities.dp(110);
                videoPlayerView.setLayoutParams(layoutParams);

                videoPlayerView.setRatio((float) whRatio);
                videoPlayerView.setVisibility(View.VISIBLE);
                GlideUtils.loadNOCentercrop(url, fragmentView, img_video_thumb, R.drawable.fc_default_pic);

                mRv.setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.fl_video).setVisibility(View.GONE);
                holder.itemView.setTag(HttpUtils.getInstance().getBaseFileUrl() + model.getMedias().get(0).getUrl());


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

        tv_fc_location_info.setText(model.getLocationName() == null ? "" : model.getLocationName());
        if (!model.isHasLiked()) {
            img_zan.setImageResource(R.drawable.fc_icon_zan);
        } else {
            img_zan.setImageResource(R.drawable.fc_icon_zaned);
        }

        // Your own post shows neither follow control. For other owners, exactly one of follow /
        // followed is visible, depending on isHasFocused.
        if (model.getOwnerUserID() == mBaseFragment.getUserConfig().getCurrentUser().id) {
            txtAttention.setVisibility(View.GONE);
            txtAttentioned.setVisibility(View.GONE);
        } else if (!model.isHasFocused()) {
            txtAttentioned.setVisibility(View.GONE);
            txtAttention.setVisibility(View.VISIBLE);
        } else {
            txtAttentioned.setVisibility(View.VISIBLE);
            txtAttention.setVisibility(View.GONE);
        }

        // Each comment row fills the width and wraps its height, instead of using the default
        // wrap-content width.
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        commentLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mComRv.setLayoutManager(commentLayoutManager);
        // A null reply list is replaced with an empty one so the comment adapter always gets a
        // list.
        FriendsCircleHomeCommentAdapter comAdapter = new FriendsCircleHomeCommentAdapter(mContext,
                model.getReplys() == null ? new ArrayList<>() : model.getReplys(),
                mBaseFragment,
                R.layout.item_friends_circle_home_comment,
                true,
                model.getForumID(),
                position,
                listener);

        mComRv.setAdapter(comAdapter);
        // Shows how many replies are not embedded in the card. For example, replyCount 8 with 3
        // replies loaded shows 5.
        if (model.getReplyCount() != 0 && model.getReplyCount() > model.getReplys().size()) {
            txtCommentNum.setVisibility(View.VISIBLE);
            txtCommentNum.setText(LocaleController.formatString("friendscircle_home_reply_number", R.string.friendscircle_home_reply_number, model.getReplyCount() - model.getReplys().size()));
        } else {
            txtCommentNum.setVisibility(View.GONE);
        }

        if (model.getLikeds() == null || model.getLikeds().size() <= 0) {
            view_line.setVisibility(View.GONE);
            txtZanNum.setVisibility(View.GONE);
            txtZanDetails.setVisibility(View.GONE);
            txtZanDetails.setText("");
        } else {
            view_line.setVisibility(View.VISIBLE);
            txtZanNum.setVisibility(View.VISIBLE);
            txtZanDetails.setVisibility(View.VISIBLE);
            txtZanNum.setText(LocaleController.formatString("friendscircle_home_zan_number", R.string.friendscircle_home_zan_number, model.getLikeCount()));
            StringBuffer bf = new StringBuffer();

            // Bubble sort by postTime, descending, so the newest liker is listed first. It
            // reorders the model's own list in place.
            for (int i = 0; i < model.getLikeds().size() - 1; i++) {
                for (int j = 0; j < model.getLikeds().size() - 1 - i; j++) {
                    FcLikeBean l1 = model.getLikeds().get(j);
                    FcLikeBean l2 = model.getLikeds().get(j + 1);
                    if (l1.getPostTime() < l2.getPostTime()) {
                        model.getLikeds().set(j, l2);
                        model.getLikeds().set(j + 1, l1);
                    }
                }
            }

            for (int i = 0; i < model.getLikeds().size(); i++) {
                bf.append(DataFormatUtils.getUserNameByid(mBaseFragment, model.getLikeds().get(i).getUserID()) + "、");
            }
            // Each name is followed by "、". Cutting the last character removes the trailing
            // separator, so "A、B、" becomes "A、B". The list is non-empty in this branch, so the
            // buffer is never empty here.
            txtZanDetails.setText(bf.toString().substring(0, bf.toString().length() - 1));
        }

        // The owner ID is narrowed to int for the user cache lookup. If the user is not cached,
        // the name and avatar are left as they were.
        TLRPC.User user = mBaseFragment.getAccountInstance().getMessagesController().getUser((int) model.getOwnerUserID());
        if (user != null) {
            avatarDrawable = new AvatarDrawable(user, true);
            imgUserHead.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
            txtName.setText(StringUtils.handleTextName(ContactsController.formatName(user.first_name,
                    user.last_name), 12));
        } else {
            imgUserHead.setImageDrawable(null);
            txtName.setText("");
        }
        txtTime.setText(TimeUtils.fcFormat2Date(model.getPostTime()));

        if (TextUtils.isEmpty(model.getContent().trim())) {
            txtContent.setVisibility(View.GONE);
        } else {
            txtContent.setVisibility(View.VISIBLE);
            RichTextBuilder richTextBuilder = new RichTextBuilder(mContext);
            richTextBuilder.setContent(model.getContent())
                    .setAtColor(ContextCompat.getColor(mContext, R.color.color_5080B5))
                    .setLinkColor(ContextCompat.getColor(mContext, R.color.color_5080B5))
                    .setListUser(model.getEntitys())
                    .setTextView(txtContent)
                    .setNeedUrl(true)
                    .setNeedNum(true)
                    .setSpanCreateListener(spanCreateListener)
                    .build();
        }
        //防止item滑动时，位置混乱，以便设置mRv的滑动事件，重新设置一个value
        mRv.setTag(position);

        // Treats a tap on empty space inside the picture grid as a tap on the whole post, while
        // taps on a picture go to the picture's own handler.
        Object oldTouchListener = mRv.getTag(R.id.common_item_rv);
        if (oldTouchListener instanceof RecyclerView.OnItemTouchListener) {
            mRv.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldTouchListener);
        }
        RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                //CATCHED:点击到了RecyclerView的itemView区域
                boolean CATCHED = false;
                // Acts only when the finger lifts. A recycled grid whose tag no longer equals this
                // binding's position is ignored. A position equal to miLastDetailPos is also
                // ignored, so the same post is not opened twice. The initial -1000 never matches a
                // real position.
                if (e.getAction() == MotionEvent.ACTION_UP) {                    //手指抬起时
                    if (position == Integer.valueOf(String.valueOf(rv.getTag()))) {  //防止滑动中界面重用混乱
                        if (miLastDetailPos != Integer.valueOf(String.valueOf(rv.getTag()))) {    //防止重复进入详情界面
                            int[] itemListLocation = new int[2];
                            // Hit-tests the raw screen coordinates of the touch against every
                            // picture cell's window rectangle. A hit on any cell leaves the tap to
                            // that cell.
                            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                                RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
                                vh.itemView.getLocationInWindow(itemListLocation);
                                int itemLeft = itemListLocation[0];

                                int itemRight = itemListLocation[0] + vh.itemView.getWidth();

                                int itemTop = itemListLocation[1];
                                int itemBottom = itemListLocation[1] + vh.itemView.getHeight();

                                if (itemLeft < e.getRawX() && e.getRawX() < itemRight && itemTop < e.getRawY() && e.getRawY() < itemBottom) {
                                    CATCHED = true;
                                    break;
                                }
                            }
                            if (!CATCHED) {
                                // Recorded before opening the detail page. It blocks another open
                                // of this position until setLastDetailPos changes it.
                                miLastDetailPos = position;
                                mFCListener.onItemClick(position, model);
                            }
                        }
                    }
                }
                // Always returns false, so the grid and its cells still receive the full gesture.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        };
        mRv.setTag(R.id.common_item_rv, touchListener);
        mRv.addOnItemTouchListener(touchListener);

        txtAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFCListener.onPageChange(20, position, model);
            }
        });
        txtAttentioned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFCListener.onPageChange(21, position, model);
            }
        });

        // The location listener is attached only when a location name exists.
        if (!TextUtils.isEmpty(model.getLocationName())) {
            tv_fc_location_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFCListener.onPageChange(24, position, model);
                }
            });
        }
        // Whether the tap likes or unlikes depends on isHasLiked at the moment of the tap.
        img_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on tap, so further taps are ignored while the view stays non-clickable.
                img_zan.setClickable(false);
                if (model.isHasLiked()) {
                    mFCListener.onPageChange(23, position, model);
                } else {
                    mFCListener.onPageChange(22, position, model);
                }
            }
        });
        img_more_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Your own post opens the owner menu. Any other post opens the friends menu.
                if (model.getOwnerUserID() == mBaseFragment.getUserConfig().getCurrentUser().id) {
                    popForOwnFc(v, position, model);
                } else {
                    popForMyFriendsFc(v, position, model);
                }
            }
        });

        img_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFCListener.onItemCommentClick(v, position, 0, model);
            }
        });


        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFCListener.onPageChange(31, position, model);
            }
        });
        imgUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFCListener.onPageChange(31, position, model);
            }
        });

        relContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFCListener != null) {
                    mFCListener.onItemClick(position, model);
                }
            }
        });
    }

    private String trim2String(String target) {
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < target.length(); i++) {
            if (" ".equals(target.substring(i, i + 1))) {
                bf.append("&nbsp;");
            } else {
                bf.append(target.substring(i, i + 1));
            }
        }
        return bf.toString();
    }


    private SpanCreateListener spanCreateListener = new SpanCreateListener() {
        @Override
        public ClickAtUserSpan getCustomClickAtUserSpan(Context context, AtUserBean atUserBean, int atFontColor, SpanAtUserCallBack spanAtUserCallBack) {
            //这里设置自定义ClickAtUserSpan
            return new FCClickAtUserSpan(mBaseFragment, atUserBean, atFontColor, spanAtUserCallBack);
        }

        @Override
        public ClickTopicSpan getCustomClickTopicSpan(Context context, TopicBean topicBean, int atFontColor, SpanTopicCallBack spanTopicCallBack) {
            //这里设置自定义ClickTopicSpan
            return new FCClickTopicSpan(topicBean, atFontColor, spanTopicCallBack);
        }

        @Override
        public LinkSpan getCustomLinkSpan(Context context, String url, int linkFontColor, SpanUrlCallBack spanUrlCallBack) {
            return new FCLinkSpan(context, url, linkFontColor, spanUrlCallBack);
        }
    };

    private void popForOwnFc(View view, int position, ResponseFclistBean model) {
        // The owner menu receives whether getRight() equals 1.
        MyFriendsCirclePopWindow mPop = new MyFriendsCirclePopWindow(mContext, model.getRight() == 1);
        mPop.setListener(new MyFriendsCirclePopWindow.popClickListener() {
            @Override
            public void onPopClick(int pos) {
                // Menu indexes 0 and 1 map to their own codes. Every other index falls through to
                // the last code.
                if (0 == pos) {
                    mFCListener.onPageChange(0, position, model);
                } else if (1 == pos) {
                    mFCListener.onPageChange(1, position, model);
                } else {
                    mFCListener.onPageChange(2, position, model);
                }
            }
        });
        mPop.showAsDropDown(view, 0, 0);
    }

    private void popForMyFriendsFc(View view, int position, ResponseFclistBean model) {
        FriendsCirclePopWindow mPop = new FriendsCirclePopWindow(mContext);
        mPop.setListener(new FriendsCirclePopWindow.popClickListener() {
            @Override
            public void onPopClick(int pos) {
                // Menu indexes 0 and 1 map to codes 3 and 4. Every other index falls through to 5.
                if (0 == pos) {
                    mFCListener.onPageChange(3, position, model);
                } else if (1 == pos) {
                    mFCListener.onPageChange(4, position, model);
                } else {
                    mFCListener.onPageChange(5, position, model);
                }
            }
        });
        mPop.showAsDropDown(view, 0, 0);
    }

    /**
     * Resets the guard against reopening a post, for example with a value that matches no
     * position, so the same post can be opened again.
     */
    public void setLastDetailPos(int pos) {
        this.miLastDetailPos = pos;
    }

    /**
     * The context must be a FragmentActivity, because PhotoPreview needs one and the cast fails
     * otherwise. The current account's user ID is read once here.
     */
    public FriendsCiecleAdapter(Collection<ResponseFclistBean> datas, int layoutId, Activity context, BaseFragment fragment, View fragmentView, OnCommentClickListener listener) {
        super(datas, layoutId);
        this.mBaseFragment = fragment;
        this.mContext = context;
        this.fragmentView = fragmentView;
        this.listener = listener;
        this.currentUserId = AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id;

        photoPreview = new PhotoPreview((FragmentActivity) mContext, new ImageLoader() {
            @Override
            public void onLoadImage(int i, Object item, ImageView view) {
                KLog.d("-------大图-" + HttpUtils.getInstance().getBaseFileUrl() + item);
                GlideUtils.loadNOCentercrop(HttpUtils.getInstance().getBaseFileUrl() + item, fragmentView, view, 0);
            }
        });
        photoPreview.setIndicatorType(0);

        photoPreview.setLongClickListener(new OnLongClickListener() {
            @Override
            public void onLongClick(FrameLayout view, Object item) {
                // The long-pressed item is passed on as the download path. It must be a String for
                // this cast to succeed.
                mFCListener.onPicDownload((String) item);
            }
        });
    }
}
