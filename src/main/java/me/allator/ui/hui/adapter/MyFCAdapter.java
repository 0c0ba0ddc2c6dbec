/*
 * Builds the current user's own feed list by extending BaseUserAdapter and supplying only the
 * header row; ordinary rows are left to the base class. The constructor registers the header
 * layout, and setHeadViewData fills it on each bind. The header shows a per-user background image
 * from SharedPreferences, a themed card and the user's avatar and name. Clicks are forwarded to
 * the shared FriendsCircleClickListener as numeric page codes together with the position and
 * model.
 */
package me.allator.ui.hui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Collection;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.ContactsController;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.R;
import me.allator.messenger.utils.ShapeUtils;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.hui.friendscircle.fcHelper.StringUtils;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;

public class MyFCAdapter extends BaseUserAdapter {


    /**
     * Returns the forum ID of the last loaded item. An empty list returns 0, which also avoids
     * calling get(-1) on it.
     */
    public long getEndListId() {
        if (mList.size() == 0) {
            return 0;
        }
        return mList.get(mList.size() - 1).getForumID();
    }


    /**
     * Passes every argument to the base adapter unchanged, then registers view_my_fc_header so
     * that binding the header row goes through setHeadViewData below.
     */
    public MyFCAdapter(Collection<ResponseFclistBean> datas, int itemLayoutId, Activity context, BaseFragment fragment, View fragmentView, FriendsCircleClickListener friendsCircleClickListener) {
        super(datas, itemLayoutId, context, fragment, fragmentView, friendsCircleClickListener);
        setHeadView(R.layout.view_my_fc_header);
    }


    @Override
    protected void setHeadViewData(final SmartViewHolder holder, final ResponseFclistBean model, final int position) {
        // A radius of dp(0) gives square corners. The gray fill sits behind the white card, whose
        // radius is 10dp.
        holder.itemView.setBackground(ShapeUtils.create(Theme.getColor(Theme.key_windowBackgroundGray), AndroidUtilities.dp(0)));
        RelativeLayout relMyAttention = holder.itemView.findViewById(R.id.rel_my_attention);
        relMyAttention.setBackground(ShapeUtils.create(Theme.getColor(Theme.key_windowBackgroundWhite), AndroidUtilities.dp(10)));
        LinearLayout linCount = holder.itemView.findViewById(R.id.lin_count);
        linCount.setBackground(ShapeUtils.create(Theme.getColor(Theme.key_windowBackgroundWhite), AndroidUtilities.dp(0)));
        // Forwards code 20 with this row's position and model. Unlike the background handler
        // below, it does not null-check the listener.
        relMyAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFriendsCircleClickListener.onPageChange(20, position, model);
            }
        });
        ImageView imgFcBg = holder.itemView.findViewById(R.id.img_fc_bg);
        // The background URL is stored per account under "fc_bg" plus the current user's id. The
        // default is "", so an account with no saved value skips the load.
        SharedPreferences sp = ApplicationLoader.applicationContext.getSharedPreferences("systemConfig", Context.MODE_PRIVATE);
        String fcBgUrl = sp.getString("fc_bg" + mBaseFragment.getUserConfig().getCurrentUser().id, "");
        // When nothing is stored, Glide is not called and the image view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(fcBgUrl)) {
            // The load is tied to fragmentView's lifecycle, caches both source and transformed
            // data on disk, and shows friends_cricle_bg if the URL fails to load.
            Glide.with(fragmentView).load(fcBgUrl).error(R.drawable.friends_cricle_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgFcBg);
        }
        // Sends code 30 with a null model. The handler must not expect the row's data here, and
        // nothing is sent when no listener is set.
        imgFcBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFriendsCircleClickListener != null) {
                    mFriendsCircleClickListener.onPageChange(30, position, null);
                }
            }
        });

        TextView userName = holder.itemView.findViewById(R.id.user_name);
        BackupImageView ivHead = holder.itemView.findViewById(R.id.iv_head);
        ivHead.setRoundRadius(AndroidUtilities.dp(35));
        // If the current user is null, the avatar and name are left untouched.
        TLRPC.User user = mBaseFragment.getUserConfig().getCurrentUser();
        if (user != null) {
            // Overwrites the avatarDrawable field inherited from the base class on every bind, so
            // it always reflects the most recently bound header.
            avatarDrawable = new AvatarDrawable(user, true);
            //设置头像
            ivHead.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
            //设置名字
            userName.setText(me.allator.ui.hui.friendscircle.fcHelper.StringUtils.handleTextName(ContactsController.formatName(user.first_name, user.last_name), 12));
        }
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

}
