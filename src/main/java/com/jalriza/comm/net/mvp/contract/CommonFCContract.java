/*
 * Defines, for each friends-circle screen, the callbacks its presenter makes on the view and the
 * calls the view makes on its presenter. Views get Succ methods carrying the parsed bean, and
 * Failed or onError methods carrying a message. Row actions hand the list position back, so the
 * screen can find the item when the answer arrives. The presenter interfaces all expose
 * unSubscribeTask, and IMyFCPresenter also takes the home feed's requests.
 */
package com.jalriza.comm.net.mvp.contract;

import com.jalriza.comm.net.bean.FcBgBean;
import com.jalriza.comm.net.bean.FcFocusBean;
import com.jalriza.comm.net.bean.FcIgnoreBean;
import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.FcUnreadMsgBean;
import com.jalriza.comm.net.bean.RefreshUserFCStateBean;
import com.jalriza.comm.net.bean.RequestReplyFcBean;
import com.jalriza.comm.net.bean.ResponseFcActionCountBean;
import com.jalriza.comm.net.bean.ResponseFcAttentionFriendsBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;

import java.util.ArrayList;

/** What the friends-circle presenters tell their screens, and what the screens ask of them. */
public interface CommonFCContract {

    interface ICommView {
        void getFCBgSucc(FcBgBean fcBgBean);

        /**
         * pos is the list position the follow was started for, returned unchanged with the answer.
         */
        void doFocusUserSucc(int pos, String msg);

        void doFocusUserFailed(String msg);

        void doCancelFocusUserSucc(int pos, String msg);

        void doCancelFocusUserFailed(String msg);

        /**
         * forumId and pos identify the post that was liked. The FcLikeBean carries the like's own
         * id, which is a different value.
         */
        void doLikeFcSucc(FcLikeBean fcLikeBean, long forumId, int pos, String msg);

        void doLikeFcFailed(int pos, String msg);

        void doCancelLikeFcSucc(FcLikeBean fcLikeBean, long forumId, int pos, String msg);

        void doCancelLikeFcFailed(int pos, String msg);

        void doDeleteFcSucc(long forumId, int pos, String msg);

        void doDeleteFcFailed(String msg);

        void doHideFcSucc(long forumId, int pos, String msg);

        void doHideFcFailed(String msg);

        void setFcItemPrivateSucc(int privacy, int pos, String msg);

        void setFcItemPrivateFailed(String msg);

        /**
         * addrs is the host list getUploadAddr answers. path is passed through with it, so the
         * screen can go on to upload to one of those hosts.
         */
        void getUploadAddrSucc(ArrayList<String> addrs, String path);

        void getUploadAddrFailed(String msg);

        /**
         * Both privacy callbacks carry a FcIgnoreBean, and id is handed back so the answer can be
         * matched to the user it was asked for.
         */
        void setOtherUserPrivacySucc(FcIgnoreBean ignoreBean, long id);

        void setOtherUserPrivacyFailed(long id, String msg);

        void doSetPrivacySucc(long id, FcIgnoreBean ignoreBean, String msg);

        void changeFrontPageSucc(String filePath, String msg);

        void changeFrontPageFailed(String msg);

        void onError(String msg);
    }

    interface IMyFCView {
        void activateFcSucc(RefreshUserFCStateBean bean);

        void getFCListSucc(ArrayList<ResponseFclistBean> list);

        void getFCListFailed(String msg);

        void doReplyFcSucc(FcReplyBean bean);

        void doReplyFcFailed(String msg);

        /**
         * The two positions mirror parentPos and pos given to IMyFCPresenter.doDeleteComment.
         */
        void doDeleteCommentSucc(int position, int childPosition);

        void getNewMsgListSucc(FcUnreadMsgBean bean);

        void onError(String msg);
    }

    interface IFriendsFCView {
        void getFCListSucc(ArrayList<ResponseFclistBean> list);

        void getFCListFailed(String msg);

        void getActionCountSucc(ResponseFcActionCountBean bean);

        void getUserFocusFirendSucc(ArrayList<ResponseFcAttentionFriendsBean> list);

        void onError(String msg);
    }

    interface IOthersFCView {
        void getFCListSucc(ArrayList<ResponseFclistBean> list);

        void getFCListFailed(String msg);

        void getIsAttentionSucc(FcFocusBean bean);

        void onError(String msg);
    }

    interface ICommPresenter {
        void unSubscribeTask();
    }

    interface IFriendsFCPresenter {
        void unSubscribeTask();
    }

    interface IOthersFCPresenter {
        void unSubscribeTask();
    }

    interface IMyFCPresenter {
        /**
         * The arguments match the userstate/check query: UserID, State, Latitude and Longitude.
         */
        void activateFc(int userId, int state, double lat, double lng);

        /**
         * All four strings go straight into the page query. lastId "0", together with offset, asks
         * from the newest post, and any other lastId asks for the posts older than it.
         */
        void getFCList(String userId, String limit, String lastId, String offset);

        void doReplyFc(RequestReplyFcBean bean);

        /**
         * replyId is the reply's own ForumID and forumId the post's, which HomeFCModel sends as
         * SourceForumID.
         */
        void doDeleteComment(String userId, String replyId, String forumId, int parentPos, int pos);

        void getNewMsgList(String userId);

        void unSubscribeTask();
    }
}
