/*
 * Keeps one shared cascade LiteOrm database and wraps it in static helpers that store
 * friends-circle posts in two tables, plus video-call request records. The home feed stores
 * ResponseFclistBean rows directly, while the user's own posts are wrapped in
 * ResponseFclistBeanUser rows whose ForumID copies the wrapped post's ForumID. Most updates read a
 * row by ForumID, change its counts or lists in memory, and save it back. The pruning methods keep
 * only the newest rows by sorting ForumID or timestamp in descending order. getInstance must run
 * before any other method, because they all use the static field directly.
 */
package me.allator.ui.hui.friendscircle.fcHelper;

import android.content.Context;

import com.jalriza.comm.net.bean.FcLikeBean;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.allator.javaBean.fc.ResponseFclistBeanUser;
import me.allator.ui.hui.visualcall.VisualCallRequestBean;
import me.allator.ui.hui.visualcall.VisualCallRequestParaBean;

public class DatabaseInstance {
    private static final String TAG = "DatabaseInstance";
    /**
     * Shared by every helper below; it stays null until getInstance runs and is never reassigned
     * after that.
     */
    private static LiteOrm liteOrm;

    /**
     * Uses double-checked locking, so only the first caller's context builds the instance; later
     * calls ignore their context and return the existing one.
     */
    public static LiteOrm getInstance(Context context) {

        if (liteOrm == null) {
            synchronized (DatabaseInstance.class) {
                if (liteOrm == null) {
                    liteOrm = LiteOrm.newCascadeInstance(context, "user1.db");
                }
            }
        }
        // Runs on every call, not only when the instance is created.
        liteOrm.setDebugged(true);
        return liteOrm;
    }

    /**
     * Returns null if getInstance has never been called.
     */
    public static LiteOrm getLiteOrm() {
        return liteOrm;
    }

    public static <T> void deleteAll(Class<T> t){
        liteOrm.deleteAll(t);
    }


    /**
     * 保存首页朋友圈消息
     * @param list
     */
    public static void saveHome(ArrayList<ResponseFclistBean> list){
        // Writes the whole list in one save call.
        liteOrm.save(list);
    }

    /**
     * 保存首页朋友圈 单条数据
     * @param bean
     */
    public static void saveHome(ResponseFclistBean bean) {
        long i=liteOrm.save(bean);
        KLog.d(TAG,"saveHome() --------"+i);
    }

    /**
     * Loads every home row owned by userId and rewrites only the HasFocused column on them,
     * leaving the other columns untouched.
     */
    public static void updateHomeFocusStatus(long userId,boolean focus){
        ArrayList<ResponseFclistBean> fcHomeList = queryFcHomeListByUserId(userId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("HasFocused",focus);
        int update = liteOrm.update(fcHomeList, new ColumnsValue(map), ConflictAlgorithm.Fail);
        KLog.d(TAG,"updateHomeFocusStatus() ---------"+update);
    }

    /**
     * 更新赞的状态
     * @param forumId 哪条微博
     * @param isAdd 增加还是减少赞的次数
     */
    public static void updateHomeZanStatus(long forumId, boolean isAdd, FcLikeBean fcLikeBean) {
        KLog.d(TAG,"--------???"+isAdd);
        // A missing home row ends the method with nothing written.
        ResponseFclistBean fcUser = queryFcHomeByForumId(forumId);
        if (fcUser==null){
            KLog.d(TAG,"--------???");
            return;
        }
        // hasLiked is set straight from isAdd, while the count moves by one.
        fcUser.setHasLiked(isAdd);
        int likeCount = fcUser.getLikeCount();
        if (isAdd){
            likeCount++;
        }else {
            likeCount--;
        }
        fcUser.setLikeCount(likeCount);
        // Clamps the count at zero; for example, 0 with isAdd false gives -1 and is stored as 0.
        fcUser.setLikeCount(fcUser.getLikeCount() < 0 ? 0 : fcUser.getLikeCount());
        if (!isAdd){
            // On an unlike, only the first liked entry whose UserID matches fcLikeBean is removed;
            // if none matches, the list is left as it was.
            for (int i = 0; i < fcUser.getLikeds().size(); i++) {
                if (fcUser.getLikeds().get(i).getUserID()==fcLikeBean.getUserID()){
                    fcUser.getLikeds().remove(i);
                    break;
                }
            }
        }else {
            // On a like, fcLikeBean is appended without checking for an earlier entry from the
            // same user.
            fcUser.getLikeds().add(fcLikeBean);
        }
        // The cascade instance created in getInstance also writes the post's related lists when it
        // saves the post.
        long i = liteOrm.save(fcUser);
        KLog.d(TAG,"updateHomeZanStatus()--------"+i);
    }

    /**
     * 更新首页朋友圈消息 可见性
     * @param forumId
     * @param isPrivacy
     */
    public static void updateHomeItemPrivacyStatus(long forumId,int isPrivacy) {
        ResponseFclistBean fcUser = queryFcHomeByForumId(forumId);
        if (fcUser==null){
            return;
        }
        fcUser.setRight(isPrivacy);
        // The log call dereferences the reply list, so that list must be non-null here.
        KLog.d(TAG,"updateHomeItemPrivacyStatus()----------"+fcUser.getReplys().size());
        liteOrm.save(fcUser);
    }

    /**
     * 更新朋友圈消息评论存储首页
     * @param fcReplyBean
     */
    public static void updateHomeReply(long forumId, FcReplyBean fcReplyBean) {
        ResponseFclistBean fcUser = queryFcHomeByForumId(forumId);
        if (fcUser==null){
            return;
        }
        // Adds the reply and bumps the stored count by hand, which keeps the count in step with
        // the list.
        fcUser.getReplys().add(fcReplyBean);
        fcUser.setReplyCount(fcUser.getReplyCount()+1);
        KLog.d(TAG,"updateHomeReply()----------"+fcUser.getReplys().size());
        liteOrm.save(fcUser);
    }

    /**
     * 删除用户评论 从首页朋友圈中找到回复的那条消息 减少评论数 再删除评论
     * @param fcId
     * @param forumId
     */
    public static void deleteHomeReply(long fcId, long forumId) {
        // The home row and the own-post row are looked up by fcId, while forumId only selects
        // which reply rows are deleted.
        ResponseFclistBean fcUser = queryFcHomeByForumId(fcId);
        if (fcUser!=null){
            fcUser.setReplyCount(fcUser.getReplyCount()-1);
            liteOrm.save(fcUser);
        }
        // The same post in the user's own table gets its reply count lowered too, so both copies
        // keep the same count.
        ResponseFclistBeanUser respFcList = liteOrm.queryById(fcId, ResponseFclistBeanUser.class);
        if (respFcList!=null){
            respFcList.getData().setReplyCount(respFcList.getData().getReplyCount()-1);
            liteOrm.save(respFcList);
        }
        // Deletes every FcReplyBean row whose ForumID equals forumId; the condition is built by
        // joining the long value into the string.
        int delete = liteOrm.delete(new WhereBuilder(FcReplyBean.class).where("ForumID = " + forumId));
        KLog.d(TAG,"deleteHomeReply()------------删除用户评论"+delete);
    }

    public static void updateItemHomePrivacy(long forumId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("isPrivacy", 1);
        // Sets isPrivacy to 1 on the matching rows, which hides them from queryFcHomeList.
        liteOrm.update(liteOrm.query(new QueryBuilder<>(ResponseFclistBean.class).where("ForumID = ?", forumId)), new ColumnsValue(map), ConflictAlgorithm.Fail);
    }

    /**
     * 查询所有朋友圈消息(isPrivacy != 1)
     * @return
     */
    public static ArrayList<ResponseFclistBean> queryFcHomeList(){
        QueryBuilder<ResponseFclistBean> query = new QueryBuilder<>(ResponseFclistBean.class);
        // Skips rows that updateItemHomePrivacy hid and returns the rest with the highest ForumID
        // first.
        query.where("isPrivacy != 1 ");
        query.appendOrderDescBy("ForumID");
        return liteOrm.query(query);
    }


    /**
     * 根据id查询首页的数据
     * @param userId
     */
    public static ArrayList<ResponseFclistBean> queryFcHomeListByUserId(long userId){
        QueryBuilder<ResponseFclistBean> query = new QueryBuilder<>(ResponseFclistBean.class);
        // Filters on OwnerUserID, newest ForumID first; the result feeds updateHomeFocusStatus.
        query.where("OwnerUserID = "+userId);
        query.appendOrderDescBy("ForumID");
        ArrayList<ResponseFclistBean> list = liteOrm.query(query);
        KLog.d(TAG,"queryFcHomeListByUserId()--------根据id查询"+userId+" "+list.size());
        return list;
    }

    /**
     * 根据forumId查询指定 朋友圈信息
     * @param forumId
     * @return
     */
    public static ResponseFclistBean queryFcHomeByForumId(long forumId) {
        KLog.d(TAG,"queryFcHomeByForumId()-------查询单条"+forumId);
        // Treats forumId as the row id of the home table; callers check the result for null.
        return liteOrm.queryById(forumId, ResponseFclistBean.class);
    }


    /**
     * 删除指定的朋友圈信息
     * @param responseFclistBean
     */
    public static void deleteFcHomeItem(ResponseFclistBean responseFclistBean) {
        int delete = liteOrm.delete(responseFclistBean);
        KLog.d(TAG,"deleteFcHomeItem()-------删除结果"+delete);
    }

    /**
     * 根据指定id去查询并删除一条朋友圈消息
     * @param forumId
     */
    public static void deleteFcHomeItemById(long forumId) {
        WhereBuilder w = new WhereBuilder(ResponseFclistBean.class);
        // Deletes by the ForumID condition and logs how many rows went.
        w.where("ForumID=?", forumId);
        int delete = liteOrm.delete(w);
        KLog.d(TAG,"deleteFcHomeItemById()-------删除结果"+delete);
    }

    /**
     * Keeps only the newest allowFcHomeCount home rows; for example, with ForumIDs 1 to 10 and a
     * limit of 3, the boundary is 8 and rows 1 to 7 are deleted.
     */
    public static void deleteFcHomeOverHome(int allowFcHomeCount) {
        // Fetches at most allowFcHomeCount rows, highest ForumID first, so the last row holds the
        // lowest ForumID in that set. An empty table returns without deleting.
        List<ResponseFclistBean> responseFcList = liteOrm.query(new QueryBuilder<ResponseFclistBean>(ResponseFclistBean.class)
                .limit(0, allowFcHomeCount).appendOrderDescBy("ForumID"));
        if (responseFcList == null || responseFcList.isEmpty()) {
            return;
        }
        long forumID = responseFcList.get(responseFcList.size() - 1).getForumID();
        WhereBuilder w = new WhereBuilder(ResponseFclistBean.class);
        // Deletes only rows whose ForumID is strictly less than the boundary ForumID.
        w.where("ForumID<?", forumID);
        int delete = liteOrm.delete(w);
        KLog.d(TAG,"-------删除成功"+delete);
    }

    /**
     * 存储用户自己发布的朋友圈消息
     * @param fcList
     */
    public static void saveUser(ArrayList<ResponseFclistBean> fcList){
        // Each wrapper copies the post's ForumID and is flagged as the user's own, so a wrapper
        // row shares its key with the post it holds.
        ArrayList<ResponseFclistBeanUser> beanList = new ArrayList<>();
        for (int i = 0; i < fcList.size(); i++) {
            ResponseFclistBeanUser bean = new ResponseFclistBeanUser();
            bean.setData(fcList.get(i));
            bean.setUser(true);
            bean.setForumID(fcList.get(i).getForumID());
            beanList.add(bean);
        }
        liteOrm.save(beanList);
    }

    public static void saveUser(ResponseFclistBean responseFclistBean) {
        ResponseFclistBeanUser bean = new ResponseFclistBeanUser();
        bean.setData(responseFclistBean);
        bean.setUser(true);
        bean.setForumID(responseFclistBean.getForumID());
        liteOrm.save(bean);
    }

    /**
     *  用户朋友圈
     * @param forumId
     * @return
     */
    public static ResponseFclistBean queryFcUserByForumId(long forumId) {
        // Unwraps the stored post and returns null when no wrapper has that ForumID.
        ResponseFclistBeanUser responseUser = liteOrm.queryById(forumId, ResponseFclistBeanUser.class);
        if (responseUser==null){
            return null;
        }
        return responseUser.getData();
    }

    public static ArrayList<ResponseFclistBean> queryFcUserList() {
        QueryBuilder<ResponseFclistBeanUser> query = new QueryBuilder<>(ResponseFclistBeanUser.class);
        query.appendOrderDescBy("ForumID");
        // The wrappers come back sorted by ForumID descending, and the unwrapped posts keep that
        // order.
        ArrayList<ResponseFclistBeanUser> list = liteOrm.query(query);
        ArrayList<ResponseFclistBean> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ResponseFclistBean responseFclistBean = list.get(i).getData();
            arrayList.add(responseFclistBean);
        }
        return arrayList;
    }

    /**
     * 修改数据库用户赞的状态
     * @param zanForumId
     * @param isAdd
     */
    public static void updateUserZanStatus(long zanForumId, boolean isAdd) {
        // Only the like count changes here; unlike the home version, the liked list is not
        // touched.
        ResponseFclistBean respUser = queryFcUserByForumId(zanForumId);
        if (respUser==null){
            return;
        }
        int likeCount = respUser.getLikeCount();
        if (isAdd){
            likeCount++;
        }else {
            likeCount--;
        }
        respUser.setLikeCount(likeCount);
        respUser.setLikeCount(respUser.getLikeCount() < 0 ? 0 : respUser.getLikeCount());
        // A fresh wrapper with the same ForumID is saved in place of the loaded one, so it
        // overwrites the stored entry.
        ResponseFclistBeanUser user = new ResponseFclistBeanUser();
        user.setForumID(respUser.getForumID());
        user.setUser(true);
        user.setData(respUser);
        liteOrm.save(user);
    }

    public static void updateUserReply(long fcId) {
        ResponseFclistBean respUser = queryFcUserByForumId(fcId);
        if (respUser==null){
            return;
        }
        int replyCount = respUser.getReplyCount();
        // Pre-increment, so the stored reply count rises by exactly one.
        respUser.setReplyCount(++replyCount);
        ResponseFclistBeanUser user = new ResponseFclistBeanUser();
        user.setForumID(respUser.getForumID());
        user.setData(respUser);
        user.setUser(true);
        liteOrm.save(user);
        KLog.d(TAG,"deleteFcUserItem()------更新用户的回复"+respUser.toString());
    }

    /**
     * 直接删除用户朋友圈
     */
    public static void deleteFcUserItem(ResponseFclistBean fcHomeList) {
        // The wrapper carries the post's ForumID, and that key decides which own-post row is
        // deleted.
        ResponseFclistBeanUser bean = new ResponseFclistBeanUser();
        bean.setData(fcHomeList);
        bean.setUser(true);
        bean.setForumID(fcHomeList.getForumID());
        int delete = liteOrm.delete(bean);
        KLog.d(TAG,"deleteFcUserItem()-------删除结果"+delete);
    }

    /**
     * Prunes the own-post table the same way the home version does, taking the boundary ForumID
     * from the last wrapped post within the limit.
     */
    public static void deleteFcHomeOverUser(int allowFcHomeCount) {
        List<ResponseFclistBeanUser> responseFcList = liteOrm.query(new QueryBuilder<ResponseFclistBeanUser>(ResponseFclistBeanUser.class)
                .limit(0, allowFcHomeCount).appendOrderDescBy("ForumID"));
        long forumID = responseFcList.get(responseFcList.size() - 1).getData().getForumID();
        WhereBuilder w = new WhereBuilder(ResponseFclistBeanUser.class);
        w.where("ForumID<?", forumID);
        int delete = liteOrm.delete(w);
        KLog.d("-------删除成功" + delete);
    }



    /**
     * 根据id查询/查询friendId
     *
     * @param friendId
     * @return
     */
    public static VisualCallRequestBean queryVisualCallById(String friendId) {
        // Looks the record up by friendId used as its id; the result is null when no record has
        // that id.
        return liteOrm.queryById(friendId, VisualCallRequestBean.class);
    }

    /**
     * 查询视频通话记录
     * @return
     */
    public static ArrayList<VisualCallRequestParaBean> queryVisualCallRequest() {
        // Returns every stored parameter record with no ordering applied.
        return liteOrm.query(VisualCallRequestParaBean.class);
    }

    /**
     * 保存视频通话记录 超过100条时删除比第31条更早的记录
     * @param visualCallBean
     */
    public static void saveVisualCallRequest(VisualCallRequestBean visualCallBean) {
        // Saves first so the new record is counted; past 100 records, index 30 is the 31st newest,
        // and everything strictly older than it is deleted, leaving 31 records plus any that share
        // its timestamp.
        liteOrm.save(visualCallBean);
        List<VisualCallRequestBean> questAllList = liteOrm.query(new QueryBuilder<VisualCallRequestBean>
                (VisualCallRequestBean.class).appendOrderDescBy("timestamp"));
        if (questAllList.size()>100){
            long timestamp = questAllList.get(30).getTimestamp();
            WhereBuilder delTime = new WhereBuilder(VisualCallRequestBean.class);
            delTime.where("timestamp<?",timestamp);
            liteOrm.delete(delTime);
        }
    }

    /**
     * 保存视频参数
     * @param visualCallPara
     */
    public static void saveVisualCallPara(VisualCallRequestParaBean visualCallPara) {
        liteOrm.save(visualCallPara);
    }

    public static void deleteVisualCallRequest() {
        // Empties the whole parameter table.
        liteOrm.deleteAll(VisualCallRequestParaBean.class);
    }

    public static void deleteVisualCallId() {
        // Empties the whole call-request table that queryVisualCallById reads.
        liteOrm.deleteAll(VisualCallRequestBean.class);
    }

}
