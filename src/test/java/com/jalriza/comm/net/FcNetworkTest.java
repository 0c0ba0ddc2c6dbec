/*
 * Runs the friends-circle client models, the ApiFactory calls and the local cache under
 * Robolectric against a Backend, with users signed in through SignIn. Every request goes through
 * run, which hands a DataListener to the request, pumps the main looper until the listener is
 * called, and returns either the data or the Throwable. answer and call turn an error into a
 * failed assertion, while error returns it. The acting account is set by use, so the tests switch
 * it before each user's requests.
 */
package com.jalriza.comm.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.base.DataListener;
import com.jalriza.comm.net.base.MyGsonConverterFactory;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.BResponseNoData;
import com.jalriza.comm.net.bean.FcIgnoreBean;
import com.jalriza.comm.net.bean.IPResponse;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.bean.SingleValueBean;
import com.jalriza.comm.net.exception.ApiException;
import com.jalriza.comm.net.mvp.model.CommonFCModel;
import com.jalriza.comm.net.mvp.model.CommonFileModel;
import com.jalriza.comm.net.mvp.model.HomeFCModel;
import com.jalriza.comm.net.utils.HttpUtils;
import com.jalriza.comm.net.utils.RxHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.annotation.Annotation;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import backend.Backend;
import backend.SignIn;
import io.reactivex.Observable;
import me.allator.javaBean.fc.FriendsCirclePublishBean;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.TLRPC;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/** The friends-circle network layer against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FcNetworkTest {
    /**
     * JUnit builds a new test instance for every test method, so each test starts with its own
     * Backend and no posts or users left over from another test.
     */
    private final Backend backend = Backend.start();

    @Test
    public void publishedPhotoPostShowsInFollowersFeed() throws Exception {
        TLRPC.User bob = user("Bob"), alice = user("Alice");
        // The location lookup goes through the same request path as the others, and only its
        // status field is checked.
        assertEquals("success", this.<IPResponse>call(ApiFactory.getInstance().getApiMomentSetting().getIpLocation("http://ip-api.com/json/")).status);
        // The first upload address in the list is the base the photo is posted to.
        String addr = this.<BResponse<ArrayList<String>>>call(ApiFactory.getInstance().getApiMomentSetting().getUploadAddr(0)).Data.get(0);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // The upload answer's value is the stored path. It is reused below as the post's media URL
        // and thumbnail, and, appended to the base file URL, as the download address.
        BResponse<SingleValueBean> upload = answer(l -> new CommonFileModel().uploadFile(addr + "/momentupload/uploadfile", "file", photo.getName(), photo, l));
        String path = (String) upload.Data.getValue();
        FriendsCirclePublishBean.MediasBean media = new FriendsCirclePublishBean.MediasBean();
        media.setURL(path);
        media.setThum(path);
        media.setURLType(1);
        publish(alice, "hello", media);

        // From here the acting account is Bob, who follows Alice so that her post enters his home
        // feed.
        use(bob);
        assertTrue(this.<BResponseNoData>answer(l -> new CommonFCModel().doFocusUser(bob.id, alice.id, l)).isState());
        ArrayList<ResponseFclistBean> feed = home(bob);
        assertEquals(1, feed.size());
        assertEquals("hello", feed.get(0).getContent());
        assertEquals(alice.id, feed.get(0).getOwnerUserID());
        assertEquals(path, feed.get(0).getMedias().get(0).getUrl());
        // The download must return the same four bytes written to the temp file, so the path
        // round-trips through upload, feed and file server.
        ResponseBody file = answer(l -> new CommonFileModel().downloadFile(HttpUtils.getInstance().getBaseFileUrl() + path, l));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, file.bytes());
    }

    @Test
    public void feedPagesByLastId() {
        TLRPC.User alice = user("Alice");
        // With 25 posts and a page of 20, the second request should get the remaining 5.
        for (int i = 0; i < 25; i++) {
            publish(alice, "post " + i);
        }
        ArrayList<ResponseFclistBean> first = home(alice);
        assertEquals(20, first.size());
        // The feed is newest first, so the first page runs from post 24 down to post 5.
        assertEquals("post 24", first.get(0).getContent());
        // The forum id of the page's last item (post 5) is the cursor for the next page.
        long last = first.get(19).getForumID();
        // The arguments are the user id, the page size, the last forum id already shown, and a
        // fourth argument left at "0". With the cursor set, only older posts come back: post 4
        // down to post 0.
        ArrayList<ResponseFclistBean> second = this.<BResponse<ArrayList<ResponseFclistBean>>>answer(
                l -> new HomeFCModel().getFCList(String.valueOf(alice.id), "20", String.valueOf(last), "0", l)).Data;
        assertEquals(5, second.size());
        assertEquals("post 4", second.get(0).getContent());
        assertTrue(second.get(0).getForumID() < last);
    }

    @Test
    public void errorEnvelopesReachTheCaller() {
        user("Carol");
        // Liking a forum id that was never published gets a refusal envelope. It arrives through
        // onResponse, since answer would fail on onError, and it carries State false, a message
        // and no data.
        BResponse<com.jalriza.comm.net.bean.FcLikeBean> refused = answer(l -> new CommonFCModel().doLikeFc(1, 1, 424242L, 1L, l));
        assertTrue(!refused.isState() && refused.Message != null && refused.Data == null);
        // With no current user, the list request fails through onError with an ApiException of
        // code 401, and getErrorInfo maps that code to its fixed text.
        UserConfig.getInstance(0).setCurrentUser(null);
        Throwable expired = this.<BResponse<ArrayList<ResponseFclistBean>>>error(l -> new HomeFCModel().getFCList("0", "20", "0", "0", l));
        assertEquals(401, ((ApiException) expired).getCode());
        assertEquals("授权已过期", RxHelper.getInstance().getErrorInfo(expired));
    }

    @Test
    public void deletedAndHiddenPostsLeaveTheCache() {
        TLRPC.User bob = user("Bob"), alice = user("Alice");
        // Alice has two posts, and once Bob follows her his home feed holds both.
        long one = publish(alice, "one"), two = publish(alice, "two");
        use(bob);
        this.<BResponseNoData>answer(l -> new CommonFCModel().doFocusUser(bob.id, alice.id, l));
        // The local table is emptied first, so the counts below see only this test's rows.
        DatabaseInstance.deleteAll(ResponseFclistBean.class);
        DatabaseInstance.saveHome(home(bob));
        assertEquals(2, DatabaseInstance.queryFcHomeList().size());
        // Bob does not own post two, so here the call hides it for him. updateItemHomePrivacy then
        // takes it out of the cached list.
        assertTrue(hideOrDelete(bob, two, alice).isState());
        DatabaseInstance.updateItemHomePrivacy(two);

        use(alice);
        // As the owner, Alice deletes post one and its cached row goes too. With two hidden and
        // one deleted, both the cache and Bob's server feed end up empty.
        assertTrue(hideOrDelete(alice, one, alice).isState());
        DatabaseInstance.deleteFcHomeItemById(one);
        assertNull(DatabaseInstance.queryFcHomeByForumId(one));
        assertTrue(DatabaseInstance.queryFcHomeList().isEmpty());
        use(bob);
        assertTrue(home(bob).isEmpty());
    }

    @Test
    public void privacyRulesShapeTheFeeds() {
        TLRPC.User bob = user("Bob"), alice = user("Alice");
        long secret = publish(alice, "secret"), open = publish(alice, "open");
        // Marking secret with 2 keeps it out of Bob's feed, so he sees only open.
        assertTrue(this.<BResponseNoData>answer(l -> new CommonFCModel().setFcItemPrivate(alice.id, alice.id, secret, 2, l)).isState());
        use(bob);
        this.<BResponseNoData>answer(l -> new CommonFCModel().doFocusUser(bob.id, alice.id, l));
        assertEquals(1, home(bob).size());
        assertEquals(open, home(bob).get(0).getForumID());

        use(alice);
        // With its second flag at 1, this call leaves Bob's home feed empty. The next call clears
        // that flag and keeps the last one at 1.
        this.<BResponse<FcIgnoreBean>>answer(l -> new CommonFCModel().doSetPrivacy(alice.id, bob.id, 0, 1, 0, 1, l));
        use(bob);
        assertTrue(home(bob).isEmpty());
        use(alice);
        this.<BResponse<FcIgnoreBean>>answer(l -> new CommonFCModel().doSetPrivacy(alice.id, bob.id, 0, 0, 0, 1, l));
        use(bob);
        // getAttentionFcList reads its cursor from the ForumID entry, with 0 for the first page.
        // One post comes back while Bob follows Alice, and none after doCancelFocusUser.
        HashMap<String, String> page = new HashMap<>();
        page.put("ForumID", "0");
        assertEquals(1, this.<BResponse<ArrayList<ResponseFclistBean>>>call(ApiFactory.getInstance().getApiMomentForum().getAttentionFcList(page)).Data.size());
        this.<BResponseNoData>answer(l -> new CommonFCModel().doCancelFocusUser(bob.id, alice.id, l));
        assertTrue(this.<BResponse<ArrayList<ResponseFclistBean>>>call(ApiFactory.getInstance().getApiMomentForum().getAttentionFcList(page)).Data.isEmpty());
    }

    @Test
    public void gbkAnswerKeepsItsChineseText() throws Exception {
        // The body holds GBK bytes and names that charset in its content type. The converter must
        // decode by that charset for the Chinese message to come back unchanged.
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json; charset=GBK"), "{\"State\":true,\"Message\":\"网络繁忙\"}".getBytes("GBK"));
        BResponseNoData answer = (BResponseNoData) MyGsonConverterFactory.create().responseBodyConverter(BResponseNoData.class, new Annotation[0], null).convert(body);
        assertEquals("网络繁忙", answer.Message);
    }

    /** A new user, signed in (which also points HttpUtils at the backend). */
    private TLRPC.User user(String name) {
        // Registers the user on account 0 with the last name Test and no username or phone.
        return SignIn.signIn(0, backend, name, "Test", null, null);
    }

    private static void use(TLRPC.User user) {
        // Sets the account that later requests act as, on account slot 0, which is used
        // throughout.
        UserConfig.getInstance(0).setCurrentUser(user);
    }

    private long publish(TLRPC.User user, String text, FriendsCirclePublishBean.MediasBean... medias) {
        FriendsCirclePublishBean bean = new FriendsCirclePublishBean();
        bean.setUserID(user.id);
        bean.setContent(text);
        // The varargs become the media list; with none given, the list is empty.
        bean.setMedias(new ArrayList<>(java.util.Arrays.asList(medias)));
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(bean));
        BResponse<ResponseFclistBean> answer = call(ApiFactory.getInstance().getApiMomentForum().publishFC(body));
        // A refused publish fails the test and shows the server's message.
        assertTrue(answer.Message, answer.isState());
        return answer.Data.getForumID();
    }

    private ArrayList<ResponseFclistBean> home(TLRPC.User user) {
        // Fetches the first page of a user's home feed: 20 items with last id 0.
        return this.<BResponse<ArrayList<ResponseFclistBean>>>answer(l -> new HomeFCModel().getFCList(String.valueOf(user.id), "20", "0", "0", l)).Data;
    }

    private BResponseNoData hideOrDelete(TLRPC.User user, long forumId, TLRPC.User owner) {
        // All ids travel as strings. The tests use this as a hide when user differs from owner,
        // and as a delete when they are the same.
        return answer(l -> new CommonFCModel().doDeleteOrHideFc(String.valueOf(user.id), String.valueOf(forumId), String.valueOf(owner.id), l));
    }

    private <T> T call(Observable<T> observable) {
        // Wraps a raw ApiFactory Observable in RxHelper's request path under the tag
        // FcNetworkTest, passing its result and its error on to the listener.
        return answer(l -> RxHelper.getInstance().sendRequest("FcNetworkTest", observable, l::onResponse, l::onError));
    }

    @SuppressWarnings("unchecked")
    private <T> T answer(Consumer<DataListener<T>> request) {
        Object got = run(request);
        // A Throwable result becomes an AssertionError with it as the cause; any other result is
        // cast to T unchecked.
        if (got instanceof Throwable) {
            throw new AssertionError((Throwable) got);
        }
        return (T) got;
    }

    private <T> Throwable error(Consumer<DataListener<T>> request) {
        // Used where a test expects a failure; if data arrives instead, the cast throws
        // ClassCastException.
        return (Throwable) run(request);
    }

    /** Sends the request and lets the main looper run until the listener is told. */
    private static <T> Object run(Consumer<DataListener<T>> request) {
        // The listener may be called on another thread, so the result is held in an
        // AtomicReference.
        AtomicReference<Object> got = new AtomicReference<>();
        request.accept(new DataListener<T>() {
            @Override
            public void onResponse(T data) {
                got.set(data);
            }

            @Override
            public void onError(Throwable throwable) {
                got.set(throwable);
            }
        });
        // Runs up to 1000 rounds of queued main-looper work, each followed by a 10 ms sleep, which
        // is about 10 seconds in all. A null response looks the same as no answer and ends in the
        // failure below.
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", got.get() != null);
        return got.get();
    }
}
