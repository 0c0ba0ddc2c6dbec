package me.allator.ui.hui.friendscircle.okhttphelper;

import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import me.allator.messenger.ContactsController;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.BaseFragment;

/** Shapes the friends-circle data for the screens and the local cache. */
public class DataFormatUtils {

    /** The user's shown name, or the id when the user is not known here. */
    public static String getUserNameByid(BaseFragment fragment, long userId) {
        TLRPC.User user = fragment.getMessagesController().getUser((int) userId);
        return user != null ? ContactsController.formatName(user.first_name, user.last_name) : String.valueOf(userId);
    }

    /** Lists the server left out (null) become empty, so the cache saves and the cards bind them. */
    public static void formatResponseFclistBean4DB(ArrayList<ResponseFclistBean> list) {
        for (ResponseFclistBean bean : list) {
            if (bean.getReplys() == null) {
                bean.setReplys(new ArrayList<>());
            }
            if (bean.getLikeds() == null) {
                bean.setLikeds(new ArrayList<>());
            }
        }
    }

    /**
     * Comments on the post (ContentType 2) in their order, each holding the replies made under it
     * (ContentType 3, ReplyToForumID naming the comment or a reply under it) in childFcReplyBean.
     */
    public static Collection<FcReplyBean> formatFcReplylListBean(ArrayList<FcReplyBean> list) {
        Map<Long, FcReplyBean> roots = new LinkedHashMap<>();
        Map<Long, Long> rootOf = new LinkedHashMap<>();
        for (FcReplyBean reply : list) {
            if (reply.getContentType() != 3) {
                reply.setChildFcReplyBean(new ArrayList<>());
                roots.put(reply.getForumID(), reply);
                rootOf.put(reply.getForumID(), reply.getForumID());
            }
        }
        for (FcReplyBean reply : list) {
            if (reply.getContentType() == 3) {
                Long root = rootOf.get(reply.getReplyToForumID());
                if (root != null) {
                    roots.get(root).getChildFcReplyBean().add(reply);
                    rootOf.put(reply.getForumID(), root);
                }
            }
        }
        return new ArrayList<>(roots.values());
    }
}
