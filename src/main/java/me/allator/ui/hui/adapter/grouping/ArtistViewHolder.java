/*
 * Binds one child row of the contact grouping list. The constructor finds the avatar, name, status
 * and two clickable views once, and setUserInfo fills them from a TLRPC.User that it also keeps in
 * a field. The click handlers read that field when tapped, so they act on whichever user was bound
 * last. Every lookup uses the currently selected account.
 */
package me.allator.ui.hui.adapter.grouping;

import android.view.View;
import android.widget.RelativeLayout;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ImageLocation;
import me.allator.messenger.LocaleController;
import me.allator.messenger.MessagesController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.messenger.UserObject;
import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.AvatarDrawable;
import me.allator.ui.components.BackupImageView;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.expand.viewholders.ChildViewHolder;
import me.allator.ui.hviews.MryTextView;

public class ArtistViewHolder extends ChildViewHolder {

    private BackupImageView ivAvatar;
    private MryTextView tvName, tvStatus, tvRemove;
    private RelativeLayout rlContent;

    /**
     * Last user given to setUserInfo. It is null before the first bind and after a null bind, and
     * in that case the content click does nothing.
     */
    private TLRPC.User user;

    public ArtistViewHolder(View itemView) {
        super(itemView);
        ivAvatar = itemView.findViewById(R.id.iv_item_artist_avatar);
        tvName = itemView.findViewById(R.id.list_item_artist_name);
        tvStatus = itemView.findViewById(R.id.list_item_artist_status);

        rlContent = itemView.findViewById(R.id.rl_content);
        tvRemove = itemView.findViewById(R.id.tv_remove);
        // The listener is set once, but a recycled holder still toasts the current user because it
        // reads the field at click time.
        rlContent.setOnClickListener((v) -> {
            if (user != null) {
                ToastUtils.show(UserObject.getName(user));
            }
        }); // 联系人点击
        tvRemove.setOnClickListener((v) -> ToastUtils.show("remove")); // 移除按钮点击
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(TLRPC.User user) {
        // A null user clears the stored user and every view, so a recycled row shows no old contact.
        this.user = user;
        if (user != null) {
            AvatarDrawable avatarDrawable = new AvatarDrawable(user);

            // 更新联系人头像
            ivAvatar.setRoundRadius(AndroidUtilities.dp(47));
            // The radius is set before the image request. The AvatarDrawable built from the same
            // user goes along with the "50_50" photo location.
            ivAvatar.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);

            // 更新联系人名称
            tvName.setText(UserObject.getName(user));

            // 更新联系人状态
            String statusString;
            // The row shows Online if any one of three tests holds: the row is the account's own
            // user, the status expiry is later than the ConnectionsManager clock (for example
            // expires 1000 against time 990), or onlinePrivacy holds the id.
            if (user.id == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() || (user.status != null && user.status.expires > ConnectionsManager.getInstance(UserConfig.selectedAccount).getCurrentTime()) || MessagesController.getInstance(UserConfig.selectedAccount).onlinePrivacy.containsKey(user.id)) {
                statusString = LocaleController.getString("Online", R.string.Online);
                tvStatus.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
            } else {
                tvStatus.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
                // Otherwise the status is set in gray, and the text comes from LocaleController
                // formatting this user's status.
                statusString = LocaleController.formatUserStatus(UserConfig.selectedAccount, user);
            }
            tvStatus.setText(statusString);
        } else {
            // All three views are emptied, so no previous contact's avatar or text stays visible.
            ivAvatar.setImageDrawable(null);
            tvName.setText("");
            tvStatus.setText("");
        }

    }

}
