/*
 * Gives friends-circle tests a shared toolkit: it signs users into the Backend started with each
 * instance, switches account 0's current user, drives the moment-forum API through RxHelper, and
 * presents and pokes fragments on one LaunchActivity. Every request helper goes through call,
 * which keeps running settleOnce until a callback stores a result or an error, so requests finish
 * before the helper returns. The screen helpers root, top, row and type read the activity that
 * open builds, so open must run first. After each test, forgetUsers empties account 0's user
 * cache.
 */
package me.allator.ui.hui.friendscircle;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.bean.BResponse;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.utils.HttpUtils;
import com.jalriza.comm.net.utils.JsonCreateUtils;
import com.jalriza.comm.net.utils.RxHelper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import backend.SignIn;
import io.reactivex.Observable;
import me.allator.javaBean.fc.FriendsCirclePublishBean;
import me.allator.messenger.MessagesController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.tgnet.TLRPC;
import me.allator.ui.LaunchActivity;
import me.allator.ui.Screens;
import me.allator.ui.actionbar.BaseFragment;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Test helpers: users on the backend stand-in, their requests, and screens on LaunchActivity. */
abstract class FriendsCircleTestBase {
    /**
     * JUnit builds one instance per test method, so each test gets its own freshly started
     * Backend.
     */
    final Backend backend = Backend.start();
    /**
     * Stays null until the first open call builds it, so root, top, row and type throw a
     * NullPointerException if called before open.
     */
    LaunchActivity activity;

    /** The users these tests made stay out of the other tests' account state. */
    @After
    public void forgetUsers() {
        MessagesController.getInstance(0).getUsers().clear();
    }


    /**
     * Signs in on account 0 with the given first name and the last name "Test", passing null for
     * the two arguments other tests fill with a username and a phone number.
     */
    TLRPC.User user(String name) {
        return SignIn.signIn(0, backend, name, "Test", null, null);
    }

    /**
     * Later requests read getClientUserId, so call this before publish, follow, like, following,
     * feed or detail to act as that user.
     */
    static void use(TLRPC.User user) {
        UserConfig.getInstance(0).setCurrentUser(user);
    }

    /**
     * Publishes a text post as the current user with right set to 1 and returns the forum id taken
     * from the response's Data; a failed request surfaces as an AssertionError from call.
     */
    long publish(String text) {
        FriendsCirclePublishBean bean = new FriendsCirclePublishBean();
        bean.setUserID(UserConfig.getInstance(0).getClientUserId());
        bean.setContent(text);
        bean.setRight(1);
        BResponse<ResponseFclistBean> answer = call(ApiFactory.getInstance().getApiMomentForum().publishFC(
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(bean))));
        return answer.Data.getForumID();
    }

    /**
     * Sends a follow from the current user (UserID) to other (FocusID); the response is dropped,
     * and only a failure matters.
     */
    void follow(TLRPC.User other) {
        call(ApiFactory.getInstance().getApiMomentForum().doFocusUser(JsonCreateUtils.build()
                .addParam("UserID", UserConfig.getInstance(0).getClientUserId()).addParam("FocusID", other.id).getHttpBody()));
    }

    <T> T call(Observable<T> observable) {
        // Both the success and the error callbacks store into this reference, so it holds either
        // the response or the Throwable; null means nothing has arrived yet.
        AtomicReference<Object> got = new AtomicReference<>();
        RxHelper.getInstance().sendRequest("FriendsCircleTest", observable, got::set, got::set);
        // Bounded to 200 rounds of 50 ms looper time plus a 10 ms sleep each; if nothing arrives,
        // got stays null and null is returned rather than failing here.
        for (int i = 0; i < 200 && got.get() == null; i++) {
            settleOnce();
        }
        // An error from the request becomes an AssertionError, so the test fails with the cause
        // attached.
        if (got.get() instanceof Throwable) {
            throw new AssertionError((Throwable) got.get());
        }
        // Only the success callback can have stored a non-Throwable here, so the value is the
        // observable's T, or null after a timeout.
        @SuppressWarnings("unchecked") T t = (T) got.get();
        return t;
    }

    void open(BaseFragment fragment) {
        // The first open builds and sets up LaunchActivity; later calls reuse it and stack
        // fragments on the same action bar layout.
        if (activity == null) {
            activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        }
        activity.presentFragment(fragment);
        // Runs the looper so requests the fragment starts can finish and its views lay out before
        // the test asserts.
        settle();
    }

    View root() {
        return activity.getWindow().getDecorView();
    }

    /** The row at position of the top screen's list (R.id.rec). */
    View row(int position) {
        RecyclerView list = top().findViewById(R.id.rec);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for an off-screen row throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void click(View in, int id) {
        // performClick returns false when the view has no click listener, so the assertion fails
        // on a button that is not wired; an id that is not found throws a NullPointerException
        // instead.
        assertTrue(in.findViewById(id).performClick());
        settle();
    }

    /** Writes into the comment field the screen puts into lin_edittext. */
    void type(String text) {
        ((EditText) ((ViewGroup) top().findViewById(R.id.lin_edittext)).getChildAt(0)).setText(text);
    }

    static boolean shows(View in, String text) {
        // Matches substrings: shows(view, "Ann") is true for a shown text "Ann Li".
        return Screens.shownTexts(in).stream().anyMatch(t -> t.getText().toString().contains(text));
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    void like(long forumId, TLRPC.User owner) {
        call(ApiFactory.getInstance().getApiMomentForum().doLikeFc(JsonCreateUtils.build()
                .addParam("UserID", UserConfig.getInstance(0).getClientUserId()).addParam("ContentType", 1)
                .addParam("ForumID", forumId).addParam("OwnerUserID", owner.id).getHttpBody()));
    }

    /** Whether the signed-in user follows other, as the server has it. */
    boolean following(TLRPC.User other) {
        // Only Enable equal to 1 counts as following; any other value reads as false.
        return call(ApiFactory.getInstance().getApiMomentForum().getIsAttention(
                String.valueOf(UserConfig.getInstance(0).getClientUserId()), String.valueOf(other.id))).Data.getEnable() == 1;
    }

    /** A small PNG file. */
    static String picture() throws IOException {
        File file = File.createTempFile("photo", ".png");
        // 64 by 48 pixels filled with one solid color; PNG is lossless, so the quality argument
        // 100 does not change the output.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child order with the root checked first, so the first match in
        // pre-order wins; returns null when no view matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The signed-in user's home feed on the server (first page). */
    ArrayList<ResponseFclistBean> feed() {
        HashMap<String, String> query = new HashMap<>();
        query.put("UserID", String.valueOf(UserConfig.getInstance(0).getClientUserId()));
        // ForumID 0 with Limit 20 asks for the first 20 posts; every query value is sent as a
        // string.
        query.put("ForumID", "0");
        query.put("Limit", "20");
        return call(ApiFactory.getInstance().getApiMomentForum().getFCList(query)).Data;
    }

    /** The bytes of an uploaded file. */
    byte[] download(String path) throws IOException {
        // Fetches with a blocking OkHttp call outside RxHelper, appending path to the base file
        // URL; try-with-resources closes the response after its bytes are read.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(HttpUtils.getInstance().getBaseFileUrl() + path).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** The post as the signed-in user sees it on the server. */
    ResponseFclistBean detail(long forumId) {
        HashMap<String, String> query = new HashMap<>();
        query.put("UserID", String.valueOf(UserConfig.getInstance(0).getClientUserId()));
        query.put("ForumID", String.valueOf(forumId));
        return call(ApiFactory.getInstance().getApiMomentForum().getFCDetail(query)).Data;
    }

    /** The view of the screen on top of the stack. */
    View top() {
        // The last fragment on the action bar layout is the one shown on screen.
        return activity.getActionBarLayout().getLastFragment().getFragmentView();
    }

    static void settleOnce() {
        // Runs the main-looper tasks due within 50 ms, then sleeps 10 ms so work off the main
        // thread can progress; an interrupt becomes an AssertionError.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the requests in flight finish and the screen lay out. */
    static void settle() {
        // Forty rounds, which is at least 400 ms of sleep plus 2 s of looper time.
        for (int i = 0; i < 40; i++) {
            settleOnce();
        }
    }
}
