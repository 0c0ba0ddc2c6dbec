/*
 * Makes a clickable @user mention inside a post. Tapping it first runs the base span's click
 * handling with its callback, then opens a friends-circle screen. The screen is
 * MyFriendsCircleActivity when the mentioned id equals the current client's id, and
 * OtherUserFriendsCircleActivity for that id otherwise.
 */
package me.allator.ui.hui.friendscircle.listener;

import android.view.View;

import com.jalriza.comm.net.bean.AtUserBean;

import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hui.friendscircle.MyFriendsCircleActivity;
import me.allator.ui.hui.friendscircle.OtherUserFriendsCircleActivity;
import me.allator.ui.hui.friendscircle.view.edittext.listener.SpanAtUserCallBack;
import me.allator.ui.hui.friendscircle.view.edittext.span.ClickAtUserSpan;

/** An @user in a post: tapping it opens that user's circle (one's own for oneself). */
public class FCClickAtUserSpan extends ClickAtUserSpan {
    private final BaseFragment fragment;
    private final AtUserBean atUserBean;

    public FCClickAtUserSpan(BaseFragment fragment, AtUserBean atUserBean, int color, SpanAtUserCallBack callBack) {
        super(atUserBean, color, callBack);
        this.fragment = fragment;
        this.atUserBean = atUserBean;
    }

    @Override
    public void onClick(View widget) {
        // The base span's handling runs before navigation, so its callback sees the tap first.
        super.onClick(widget);
        if (fragment.getUserConfig().getClientUserId() == atUserBean.getUserID()) {
            fragment.presentFragment(new MyFriendsCircleActivity());
        } else {
            fragment.presentFragment(new OtherUserFriendsCircleActivity(atUserBean.getUserID()));
        }
    }
}
