/*
 * Shows a screen with a text box and a send button, and posts the trimmed text together with the
 * current user id and the post id. While a request is in flight the button stays disabled. A
 * success closes the screen, and a failure re-enables the button and shows the server's message or
 * the error text. Requests are registered under TAG, so leaving the screen unsubscribes whatever
 * is still pending.
 */
package me.allator.ui.hui.friendscircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.utils.JsonCreateUtils;
import com.jalriza.comm.net.utils.RxHelper;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.components.toast.ToastUtils;

/** Reports a post (momentforum/report/add) with the reason the user writes. */
public class FriendsCircleReportActivity extends BaseFragment {
    private static final String TAG = "FriendsCircleReportActivity";
    /**
     * Id of the post being reported, sent as ForumID.
     */
    private final long forumId;

    public FriendsCircleReportActivity(long forumId) {
        this.forumId = forumId;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString("fc_report_title", R.string.fc_report_title));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // An item id of -1 finishes the fragment; other ids are ignored.
                if (id == -1) finishFragment();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = AndroidUtilities.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        EditText reason = new EditText(context);
        reason.setHint(LocaleController.getString("fc_report_hint", R.string.fc_report_hint));
        reason.setMinLines(3);
        layout.addView(reason);
        Button send = new Button(context);
        send.setText(LocaleController.getString("fc_report_send", R.string.fc_report_send));
        send.setOnClickListener(v -> {
            // The text is trimmed before the empty check, so a reason made only of spaces is
            // rejected with the hint as a toast.
            String text = reason.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(R.string.fc_report_hint);
                return;
            }
            // Disabled before the request so repeated taps cannot send the report twice; each
            // failure path below turns it back on.
            send.setEnabled(false);
            RxHelper.getInstance().sendRequestNoData(TAG, ApiFactory.getInstance().getApiMomentForum().reportFc(
                    JsonCreateUtils.build().addParam("UserID", getUserConfig().getClientUserId()).addParam("ForumID", forumId)
                            .addParam("Content", text).getHttpBody()), data -> {
                // The request can complete with a false state; that case keeps the screen open so
                // the user can retry.
                if (data.isState()) {
                    ToastUtils.show(R.string.fc_report_done);
                    finishFragment();
                } else {
                    send.setEnabled(true);
                    ToastUtils.show(data.Message);
                }
            }, e -> {
                send.setEnabled(true);
                ToastUtils.show(RxHelper.getInstance().getErrorInfo(e));
            });
        });
        layout.addView(send);
        fragmentView = layout;
        return fragmentView;
    }

    @Override
    public void onFragmentDestroy() {
        // Cancels any request still pending under TAG, so no callback touches the closed screen's
        // views.
        RxHelper.getInstance().unSubscribeTask(TAG);
        super.onFragmentDestroy();
    }
}
