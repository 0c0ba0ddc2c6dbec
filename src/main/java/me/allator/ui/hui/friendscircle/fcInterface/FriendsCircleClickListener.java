package me.allator.ui.hui.friendscircle.fcInterface;

import android.view.View;

import com.jalriza.comm.net.bean.FriendsCircleHomeBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;

/** What the friends-circle cards and headers report to their screen. */
public interface FriendsCircleClickListener {
    /** A card or header action, by the code the adapters send (see each screen's handler). */
    void onPageChange(int type, int position, ResponseFclistBean bean);

    void onItemClick(int position, ResponseFclistBean bean);

    void onItemCommentClick(View view, int position, int childPosition, ResponseFclistBean bean);

    void onPicDownload(String url);

    void onVideoClick(int position, FriendsCircleHomeBean bean);
}
