/*
 * Asks the server for all new notices for the signed-in user and shows each one as a tappable row
 * in a scroll view. A notice with empty content reads as a like; otherwise it reads as a comment
 * that quotes the content. Both forms show the sender's name and the post time. Tapping a row
 * opens the notice's source post. The request is registered under TAG, and onFragmentDestroy
 * cancels it under the same key.
 */
package me.allator.ui.hui.friendscircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.utils.RxHelper;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.components.toast.ToastUtils;
import me.allator.ui.hui.friendscircle.fcHelper.TimeUtils;
import me.allator.ui.hui.friendscircle.okhttphelper.DataFormatUtils;

/** The unread notices (likes and comments on one's posts); a notice opens its post. Reading clears them. */
public class FriendsCircleNoLookMsgActivity extends BaseFragment {
    /**
     * Key under which the request is registered with RxHelper and later unsubscribed.
     */
    private static final String TAG = "FriendsCircleNoLookMsgActivity";

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString("fc_notices_title", R.string.fc_notices_title));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) finishFragment();
            }
        });
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        // Sent as a string in the request and passed as an int to each detail screen.
        int userId = getUserConfig().getClientUserId();
        // The scroll view is returned before the response arrives; rows are added to the list when
        // the callback runs.
        RxHelper.getInstance().sendRequest(TAG, ApiFactory.getInstance().getApiMomentForum().getNewMsgAll(String.valueOf(userId)), data -> {
            // A failed state or a missing Data list shows the server's Message and adds no rows.
            if (!data.isState() || data.Data == null) {
                ToastUtils.show(data.Message);
                return;
            }
            int pad = AndroidUtilities.dp(16);
            for (FcReplyBean notice : data.Data) {
                TextView row = new TextView(context);
                row.setPadding(pad, pad / 2, pad, pad / 2);
                // Looks up a display name for the sender's id through DataFormatUtils, passing
                // this fragment.
                String name = DataFormatUtils.getUserNameByid(this, notice.getReplyFromID());
                // Empty content picks the like text (name, time); any content picks the comment
                // text (name, content, time).
                row.setText(TextUtils.isEmpty(notice.getContent())
                        ? LocaleController.formatString("fc_notice_like", R.string.fc_notice_like, name, TimeUtils.fcFormat2Date(notice.getPostTime()))
                        : LocaleController.formatString("fc_notice_comment", R.string.fc_notice_comment, name, notice.getContent(), TimeUtils.fcFormat2Date(notice.getPostTime())));
                // Each row captures its own notice, so the tap opens that notice's source post.
                row.setOnClickListener(v -> presentFragment(new FriendsCircleDetailActivity(notice.getSourceForumID(), userId)));
                list.addView(row);
            }
        }, e -> ToastUtils.show(RxHelper.getInstance().getErrorInfo(e)));
        fragmentView = scroll;
        return fragmentView;
    }

    @Override
    public void onFragmentDestroy() {
        // Unsubscribes the TAG request before the base teardown, so no response is handled for a
        // destroyed screen.
        RxHelper.getInstance().unSubscribeTask(TAG);
        super.onFragmentDestroy();
    }
}
