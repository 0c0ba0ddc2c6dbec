/*
 * Builds another user's feed list by extending BaseUserAdapter and supplying only the header row.
 * The constructor registers the header layout, and setHeadViewData fills it on each bind. The
 * owner is looked up from the item at adapter position 1, and the header shows that owner's avatar
 * and name. One of two toggle labels is chosen by the isAttention flag, which callers set through
 * setIsAttention. Clicks on the three text views reach the FriendsCircleClickListener as codes 0,
 * 1 and 2.
 */
package me.allator.ui.hui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.socks.library.KLog;

import java.util.Collection;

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
import me.allator.ui.hui.friendscircle.fcHelper.StringUtils;
import me.allator.ui.hui.friendscircle.fcInterface.FriendsCircleClickListener;

public class OtherFCAdapter extends BaseUserAdapter {

    /**
     * Read only while the header is bound, so changing it affects the screen only after the header
     * is bound again.
     */
    private boolean isAttention;

    /**
     * Returns the forum ID of the last loaded item, or 0 for an empty list instead of calling
     * get(-1).
     */
    public long getEndListId(){
        if(mList.size()==0){
            return 0;
        }
        return mList.get(mList.size() - 1).getForumID();
    }

    /**
     * Registers view_other_user_fc_header after the base constructor so the header row is bound by
     * setHeadViewData.
     */
    public OtherFCAdapter(Collection<ResponseFclistBean> datas, int itemLayoutId, Activity context, BaseFragment fragment, View fragmentView, FriendsCircleClickListener friendsCircleClickListener) {
        super(datas, itemLayoutId, context, fragment, fragmentView, friendsCircleClickListener);
        setHeadView(R.layout.view_other_user_fc_header);
    }

    /**
     * Only stores the flag and does not refresh any view itself.
     */
    public void setIsAttention(boolean isAttention){
        this.isAttention = isAttention;
    }
    public boolean getAttention(){
        return isAttention;
    }
    @Override
    protected void setHeadViewData(SmartViewHolder holder, final ResponseFclistBean model, final int position) {
        holder.itemView.setBackground(ShapeUtils.create(Theme.getColor(Theme.key_windowBackgroundGray), AndroidUtilities.dp(0)));
        LinearLayout linTop = holder.itemView.findViewById(R.id.lin_top);
        TextView txtAttention = holder.itemView.findViewById(R.id.txt_attention);
        TextView txtAttentioned = holder.itemView.findViewById(R.id.txt_attentioned);
        TextView txtChat = holder.itemView.findViewById(R.id.txt_chat);
        ImageView imgFcBg = holder.itemView.findViewById(R.id.img_fc_bg);
        TextView userName = holder.itemView.findViewById(R.id.user_name);
        BackupImageView ivHead = holder.itemView.findViewById(R.id.iv_head);
        ivHead.setRoundRadius(AndroidUtilities.dp(35));
        linTop.setBackground(ShapeUtils.create(Theme.getColor(Theme.key_windowBackgroundWhite), AndroidUtilities.dp(0)));
        // Takes the owner ID from getItem(1), the item at adapter position 1, and casts it to int
        // before querying the messages controller. When no user is found, the avatar and name are
        // left as they were.
        TLRPC.User user  = mBaseFragment.getAccountInstance().getMessagesController().getUser((int)getItem(1).getOwnerUserID());

        if (user != null) {
            avatarDrawable = new AvatarDrawable(user, true);
            //设置头像
            ivHead.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
            //设置名字
            userName.setText(me.allator.ui.hui.friendscircle.fcHelper.StringUtils.handleTextName(ContactsController.formatName(user.first_name, user.last_name), 12));
        }
        // Logs the flag on each header bind.
        KLog.d("----------isAttention" +isAttention);
        // Exactly one of the two labels is visible. For example, true hides txt_attention and
        // shows txt_attentioned.
        if(isAttention){
            txtAttention.setVisibility(View.GONE);
            txtAttentioned.setVisibility(View.VISIBLE);
        }else{
            txtAttention.setVisibility(View.VISIBLE);
            txtAttentioned.setVisibility(View.GONE);
        }
        // Each label forwards its own code with the header's position and model: 0 here, 1 for
        // txt_attentioned and 2 for txt_chat. The listener is not null-checked in any of them.
        txtAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFriendsCircleClickListener.onPageChange(0, position, model);
            }
        });
        txtAttentioned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFriendsCircleClickListener.onPageChange(1, position, model);
            }
        });
        txtChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFriendsCircleClickListener.onPageChange(2, position, model);
            }
        });
    }

}
