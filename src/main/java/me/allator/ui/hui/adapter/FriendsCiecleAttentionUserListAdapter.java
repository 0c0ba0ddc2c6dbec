/*
 * Lists followed users from ResponseFcAttentionUsertBean items. Each row shows the user's avatar
 * and name from the account's user cache, plus one of two follow buttons chosen by the bean's
 * enable flag. A tap on either button goes to the AttentionUserListListener with a boolean saying
 * which button was pressed, plus the model and position. The follow change itself is left to the
 * listener.
 */
package me.allator.ui.hui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalriza.comm.net.bean.ResponseFcAttentionUsertBean;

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

public class FriendsCiecleAttentionUserListAdapter extends BaseFriendsCircleAdapter<ResponseFcAttentionUsertBean> {

    private BaseFragment mBaseFragment;
    private AttentionUserListListener mAttentionUserListListener;

    public FriendsCiecleAttentionUserListAdapter(Collection<ResponseFcAttentionUsertBean> list, int layoutId,
                                                 BaseFragment fragment, AttentionUserListListener lis) {
        super(list, layoutId);
        this.mBaseFragment = fragment;
        this.mAttentionUserListListener = lis;
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // With flag set, the row is inflated without a parent; otherwise the RecyclerView supplies
        // layout params without the view being attached.
        if (flag)
            return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutId, null), mListener);
        else
            return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutId, viewGroup, false), mListener);
    }

    AvatarDrawable avatarDrawable;


    @Override
    protected void onBindViewHolder(SmartViewHolder holder, ResponseFcAttentionUsertBean model, int position) {
        // A corner radius of 0 gives these rows square corners on the white theme background.
        holder.itemView.setBackground(ShapeUtils.create(Theme.getColor(Theme.key_windowBackgroundWhite), AndroidUtilities.dp(0)));

        //用户名
        TextView name = holder.itemView.findViewById(R.id.txt_name);
        TextView attentioned = holder.itemView.findViewById(R.id.txt_attentioned);
        TextView attenion = holder.itemView.findViewById(R.id.txt_attention);

        // txt_attentioned reports true and txt_attention reports false. With no listener set, taps
        // on either button do nothing.
        attentioned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttentionUserListListener != null)
                    mAttentionUserListListener.onAttentionUserClick(true, model, position);
            }
        });

        attenion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttentionUserListListener != null)
                    mAttentionUserListListener.onAttentionUserClick(false, model, position);
            }
        });

        BackupImageView head = holder.itemView.findViewById(R.id.img_user_head);
        // The avatar is drawn with a 20dp corner radius.
        head.setRoundRadius(AndroidUtilities.dp(20));
        // Avatar and name are filled from the local cache, and cleared when the followed user is not in it.
        TLRPC.User user = mBaseFragment.getAccountInstance().getMessagesController().getUser(model.getFocusId());
        if (user != null) {
            avatarDrawable = new AvatarDrawable(user, true);
            head.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
            name.setText(StringUtils.handleTextName(ContactsController.formatName(user.first_name, user.last_name), 12));
        } else {
            head.setImageDrawable(null);
            name.setText("");
        }
        // An enable value of 1 shows only txt_attentioned; any other value, including 0, shows
        // only txt_attention. Exactly one button is visible per row.
        if (model.getEnable() == 1){
            attentioned.setVisibility(View.VISIBLE);
            attenion.setVisibility(View.GONE);
        }else {
            attentioned.setVisibility(View.GONE);
            attenion.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    //关注/取消关注回调接口
    public interface AttentionUserListListener {
        /**
         * isAttention is true when the tap came from txt_attentioned, the button shown when the
         * bean's enable is 1.
         */
        void onAttentionUserClick(boolean isAttention, ResponseFcAttentionUsertBean model, int position);
    }
}
