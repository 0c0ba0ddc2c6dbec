/*
 * Runs the friends-circle screens on a LaunchActivity, using helpers from FriendsCircleTestBase to
 * create and switch users, publish, follow, open screens and settle the looper. Each test first
 * builds server state with user(), use(), publish(), follow() and the forum API, then opens one
 * screen. It checks both what that screen shows and, through detail() or feed(), what the server
 * holds. The tall 1200dp qualifier keeps more rows laid out; one test overrides it with 480dp so
 * that rows can scroll off. Gallery is a content provider serving the single picture that the
 * photo-publishing test picks.
 */
package me.allator.ui.hui.friendscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.comm.net.api.ApiFactory;
import com.jalriza.comm.net.bean.FcReplyBean;
import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.jalriza.comm.net.utils.JsonCreateUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.allator.messenger.MessagesController;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.ui.ChatActivity;
import me.allator.ui.hui.adapter.FriendsCiecleDetailAdapter;
import me.allator.ui.hui.CameraViewActivity;
import me.allator.ui.hui.friendscircle.fcHelper.DatabaseInstance;
import me.allator.ui.Screens;

/** The friends-circle screens (F1-F6) from LaunchActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FriendsCircleTest extends FriendsCircleTestBase {

    @Test
    public void feedListsPostsOfFollowedUser() {
        // Only Alice publishes; Bob is created after her and follows her, so his home feed must
        // carry her post, with "Alice Test" in row 1.
        TLRPC.User alice = user("Alice");
        publish("Hello from Alice");
        user("Bob");
        follow(alice);
        open(new FriendsCircleHomeActivity());
        assertTrue(Screens.findText(top(), "Hello from Alice").isShown());
        Screens.findText(row(1), "Alice Test");
    }

    @Test
    public void detailKeepsPostedReplyAfterLoadMore() {
        TLRPC.User alice = user("Alice");
        long post = postWith45Replies();
        // Opened on Alice's post with 45 replies. The reply is typed and published before
        // load-more runs, so the new reply and the next page arrive in that order.
        open(new FriendsCircleDetailActivity(post, alice.id));
        click(row(0), R.id.img_comment);
        type("Nice post");
        click(top(), R.id.btn_publish_comment);
        ((SmartRefreshLayout) top().findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        settle();
        List<FcReplyBean> shown = ((FriendsCiecleDetailAdapter) ((RecyclerView) top().findViewById(R.id.rec)).getAdapter()).getDataList();
        // Expected list: the post at 0, replies 1 to 40 at indexes 1 to 40, and the posted reply
        // at 41. "Reply 21" at index 21 shows the order is kept, and the new reply is not dropped
        // by the load-more.
        assertEquals(1 + 40 + 1, shown.size());
        assertEquals("Reply 21", shown.get(21).getContent());
        assertEquals("Nice post", shown.get(41).getContent());
    }

    @Test
    public void likeAndReplyReachServerAndShow() {
        // Bob opens Alice's post from his home feed, then likes it and replies from the detail
        // screen. The screen must show "1 likes" and the reply.
        TLRPC.User alice = user("Alice");
        long post = publish("Hello from Alice");
        TLRPC.User bob = user("Bob");
        follow(alice);
        open(new FriendsCircleHomeActivity());
        click(row(1), R.id.rel_content);
        click(top(), R.id.img_zan);
        click(top(), R.id.img_comment);
        type("Nice post");
        click(top(), R.id.btn_publish_comment);
        Screens.findText(top(), "1 likes");
        Screens.findText(top(), "Nice post");

        use(alice);
        // Read back as Alice, the server must hold one like, by Bob, and his reply as the first
        // reply.
        ResponseFclistBean seen = detail(post);
        assertEquals(1, seen.getLikeCount());
        assertEquals(bob.id, seen.getLikeds().get(0).getUserID());
        assertEquals("Nice post", seen.getReplys().get(0).getContent());
    }

    /**
     * Publishes a post and adds 45 replies through the forum API, numbered "Reply 1" to "Reply
     * 45". Each reply has ContentType 2 and the post as both source and reply target. Returns the
     * post id.
     */
    private long postWith45Replies() {
        long post = publish("Many replies");
        for (int i = 1; i <= 45; i++) {
            call(ApiFactory.getInstance().getApiMomentForum().replyForum(JsonCreateUtils.build().addParam("ContentType", 2)
                    .addParam("SourceForumID", post).addParam("ReplyToForumID", post).addParam("Content", "Reply " + i).getHttpBody()));
        }
        return post;
    }

    @Test
    public void detailLoadsAllRepliesPastForty() {
        TLRPC.User alice = user("Alice");
        long post = postWith45Replies();
        open(new FriendsCircleDetailActivity(post, alice.id));
        SmartRefreshLayout refresh = top().findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        settle();
        refresh.autoLoadMore();
        settle();
        // Two load-more rounds, each settled, must bring the total to the post plus all 45
        // replies, so paging does not stop at forty.
        assertEquals(1 + 45, ((RecyclerView) top().findViewById(R.id.rec)).getAdapter().getItemCount());
    }

    @Test
    public void publishWithPhotoAddsPost() throws Exception {
        TLRPC.User bob = user("Bob");
        // The path from picture() becomes the one image row that Gallery returns.
        Gallery.photo = picture();
        // Registers Gallery under the "media" authority, so the picker's image query is answered
        // by it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        open(new FriendsCircleHomeActivity());
        click(top(), R.id.img_release_friends_circle);
        GridView photos = top().findViewById(R.id.gv_photo);
        click(photos.getChildAt(0), R.id.ll_take_photo);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GridView gallery = find(picker, GridView.class);
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        // Tapping the first grid item selects one photo, so the send button reads "Send (1)".
        Screens.findText(picker, "Send (1)").performClick();
        ((EditText) top().findViewById(R.id.et_content)).setText("My photo");
        activity.getActionBarLayout().getLastFragment().getActionBar().onItemClick(1);
        // Settles up to five times, stopping as soon as FriendsCircleHomeActivity is the last
        // fragment again.
        for (int i = 0; i < 5 && !(activity.getActionBarLayout().getLastFragment() instanceof FriendsCircleHomeActivity); i++) {
            settle();
        }
        Screens.findText(row(1), "My photo");

        ResponseFclistBean post = feed().get(0);
        assertEquals("My photo", post.getContent());
        assertEquals(bob.id, post.getOwnerUserID());
        // The newest post must be Bob's, carry the typed text and one media with URLType "1", and
        // its URL must download to a non-empty body.
        assertEquals("1", post.getMedias().get(0).getURLType());
        assertTrue(download(post.getMedias().get(0).getUrl()).length > 0);
    }

    @Test
    public void pickerSwitchCameraFlipsIconAndFlashSwaps() {
        user("Bob");
        open(new FriendsCircleHomeActivity());
        click(top(), R.id.img_release_friends_circle);
        click(((GridView) top().findViewById(R.id.gv_photo)).getChildAt(0), R.id.ll_take_photo);
        // Finds the CameraView inside the picker dialog. Child 0 is tapped to switch camera, and
        // children 1 and 2 are the pair that swap visibility.
        CameraViewActivity.CameraView camera = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CameraViewActivity.CameraView.class);
        ImageView flip = (ImageView) camera.getChildAt(0);
        flip.performClick();
        settle();
        // After the switch the flip icon must be camera_revert1 with its scale back at 1.
        assertEquals(R.drawable.camera_revert1, Shadows.shadowOf(flip.getDrawable()).getCreatedFromResId());
        assertEquals(1f, flip.getScaleX(), 0.01f);
        camera.getChildAt(1).performClick();
        settle();
        // Tapping child 1 hides it and shows child 2; tapping child 2 then brings child 1 back.
        assertEquals(View.INVISIBLE, camera.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, camera.getChildAt(2).getVisibility());
        camera.getChildAt(2).performClick();
        settle();
        assertEquals(View.VISIBLE, camera.getChildAt(1).getVisibility());
    }

    @Test
    public void myCircleShowsCounters() {
        TLRPC.User alice = user("Alice");
        TLRPC.User bob = user("Bob");
        // Bob publishes two posts; Bob follows Alice and Alice follows Bob, then like() is called
        // on Bob's first post before switching back to Bob.
        long first = publish("Bob one");
        publish("Bob two");
        follow(alice);
        use(alice);
        follow(bob);
        like(first, bob);
        use(bob);
        open(new MyFriendsCircleActivity());
        ((SmartRefreshLayout) top().findViewById(R.id.smartRefreshLayout)).autoRefresh();
        settle();
        View header = row(0);
        // Header counters after the refresh: txt_post_num 2, txt_attention_num 1, txt_getZan_num 1
        // and txt_fans_num 1. img_head3 must be visible, and row 1 holds "Bob two", the later
        // post.
        assertEquals("2", text(header, R.id.txt_post_num));
        assertEquals("1", text(header, R.id.txt_attention_num));
        assertEquals("1", text(header, R.id.txt_getZan_num));
        assertEquals("1", text(header, R.id.txt_fans_num));
        assertTrue(header.findViewById(R.id.img_head3).isShown());
        Screens.findText(row(1), "Bob two");
    }

    @Test
    public void otherUsersCircleFollowUnfollowAndChat() {
        TLRPC.User alice = user("Alice");
        publish("Alice post");
        TLRPC.User bob = user("Bob");
        open(new OtherUserFriendsCircleActivity(alice.id));
        Screens.findText(row(1), "Alice post");
        // Following and unfollowing swap txt_attention and txt_attentioned in the header, each
        // checked on the server through following(alice). txt_chat must then open a ChatActivity
        // for Alice's id.
        click(row(0), R.id.txt_attention);
        assertTrue(following(alice));
        assertTrue(row(0).findViewById(R.id.txt_attentioned).isShown());
        click(row(0), R.id.txt_attentioned);
        assertTrue(!following(alice));
        assertTrue(row(0).findViewById(R.id.txt_attention).isShown());
        click(row(0), R.id.txt_chat);
        assertEquals(alice.id, ((ChatActivity) activity.getActionBarLayout().getLastFragment()).getUserId());
        Screens.findText(top(), "Alice Test");
    }

    @Test
    public void followedFeedAndManagingFollows() {
        TLRPC.User alice = user("Alice");
        publish("Alice post");
        TLRPC.User carol = user("Carol");
        publish("Carol post");
        user("Bob");
        publish("Bob post");
        follow(alice);
        follow(carol);
        open(new AttentionFcListActivity());
        Screens.findText(top(), "Alice post");
        Screens.findText(top(), "Carol post");
        // Bob published too but is not followed, so his own post must not be in the followed feed.
        assertFalse(shows(top(), "Bob post"));
        // Action bar item -2 must bring up a screen with rec, on which "Carol Test" is shown.
        activity.getActionBarLayout().getLastFragment().getActionBar().onItemClick(-2);
        settle();
        assertTrue(top().findViewById(R.id.rec) != null && Screens.findText(top(), "Carol Test").isShown());
    }

    @Test
    public void privatePostNotShownToAnotherUser() {
        TLRPC.User alice = user("Alice");
        publish("Open post");
        publish("Secret post");
        open(new MyFriendsCircleActivity());
        click(row(1), R.id.img_more_operate);
        // Taps pop_do_private in the popup for the newest post. The server must then report
        // getRight 2 for it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_do_private).performClick();
        settle();
        assertEquals(2, detail(feed().get(0).getForumID()).getRight());

        user("Bob");
        follow(alice);
        open(new FriendsCircleHomeActivity());
        Screens.findText(top(), "Open post");
        // Bob follows Alice but sees only her open post.
        assertFalse(shows(top(), "Secret post"));
    }

    @Test
    public void userWhoHidesPostsFromMeNotInMyFeed() {
        TLRPC.User bob = user("Bob");
        TLRPC.User alice = user("Alice");
        publish("Alice post");
        open(new OtherUserFriendsCircleActivity(bob.id));
        click(top(), R.id.iv_menu);
        // Alice, looking at Bob's circle, turns on switch_they_dont_look. Afterwards Bob follows
        // Alice but gets neither her post on screen nor any entry from feed().
        click(top(), R.id.switch_they_dont_look);

        use(bob);
        follow(alice);
        open(new FriendsCircleHomeActivity());
        assertFalse(shows(top(), "Alice post"));
        assertTrue(feed().isEmpty());
    }

    @Test
    public void unfollowRemovesPostsFromFollowedFeed() {
        TLRPC.User alice = user("Alice");
        publish("Alice post");
        TLRPC.User carol = user("Carol");
        publish("Carol post");
        user("Bob");
        follow(alice);
        follow(carol);
        open(new AttentionFcListActivity());
        Screens.findText(top(), "Alice post");
        activity.getActionBarLayout().getLastFragment().getActionBar().onItemClick(-2);
        settle();
        // The tapped txt_attentioned is found in the parent of the "Alice Test" text, i.e. Alice's
        // row, and the server must then show Alice no longer followed.
        click((View) Screens.findText(top(), "Alice Test").getParent(), R.id.txt_attentioned);
        assertFalse(following(alice));
        // Back on the followed feed, a refresh must drop Alice's post and keep Carol's.
        activity.onBackPressed();
        ((SmartRefreshLayout) top().findViewById(R.id.smartRefreshLayout)).autoRefresh();
        settle();
        assertFalse(shows(top(), "Alice post"));
        Screens.findText(top(), "Carol post");
    }

    /** The device's gallery: one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Path put in the third value of the single image row; set by the test before the provider
         * is registered.
         */
        static String photo;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The columns are whatever the caller asked for, so the five values below must match
            // that projection's count and order; MatrixCursor rejects a row of another length.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only image queries get the row; any other Uri yields an empty cursor.
            if (uri.getPath().contains("images")) {
                cursor.addRow(new Object[]{7, 1, photo, 1000L, 0});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void detailShowsReplyOfUncachedUser() {
        TLRPC.User alice = user("Alice");
        long post = publish("Alice post");
        TLRPC.User carol = user("Carol");
        call(ApiFactory.getInstance().getApiMomentForum().replyForum(JsonCreateUtils.build().addParam("ContentType", 2)
                .addParam("SourceForumID", post).addParam("ReplyToForumID", post).addParam("Content", "Carol reply").getHttpBody()));
        // Carol replies, then her user is removed from MessagesController's user map. The detail
        // screen, opened as Alice, must still show "Carol reply".
        MessagesController.getInstance(0).getUsers().remove(carol.id);
        use(alice);
        open(new FriendsCircleDetailActivity(post, alice.id));
        Screens.findText(row(1), "Carol reply");
    }

    @Test
    public void commentOnPostNotInHomeCacheReportsSuccess() {
        TLRPC.User alice = user("Alice");
        long post = publish("Alice post");
        user("Bob");
        // Deleting every stored ResponseFclistBean leaves the post out of the local home cache.
        // Commenting from the detail screen must still toast "Comment sent".
        DatabaseInstance.deleteAll(ResponseFclistBean.class);
        open(new FriendsCircleDetailActivity(post, alice.id));
        click(top(), R.id.img_comment);
        type("Nice post");
        click(top(), R.id.btn_publish_comment);
        assertEquals("Comment sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOfPostNotInHomeCacheChangesFromDetail() {
        TLRPC.User alice = user("Alice");
        long post = publish("Alice post");
        // The same cache wipe, then the privacy change is made from the detail screen's own popup.
        DatabaseInstance.deleteAll(ResponseFclistBean.class);
        open(new FriendsCircleDetailActivity(post, alice.id));
        click(row(0), R.id.img_more_operate);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_do_private).performClick();
        settle();
        assertEquals(2, detail(post).getRight());
        // The server's answer alone, with no failure shown after it.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Taps the button on the row, then scrolls just past it before the answer arrives, then back. */
    private View tapThenScrollOff(int position, int button) {
        RecyclerView list = top().findViewById(R.id.rec);
        assertTrue(row(position).findViewById(button).performClick());
        // Scrolls 50 px at a time, at most 100 steps, until the row has no holder. The step count
        // is kept so the way back covers the same 50 * steps pixels.
        int steps = 0;
        for (; steps < 100 && list.findViewHolderForAdapterPosition(position) != null; steps++) {
            list.scrollBy(0, 50);
        }
        assertTrue(list.findViewHolderForAdapterPosition(position) == null);
        // Settling while the row is off screen lets the server's answer arrive when no holder is
        // bound to that position.
        settle();
        list.scrollBy(0, -50 * steps);
        settle();
        // Returns the row as rebound after scrolling back, so callers can check that it reflects
        // the answer.
        return row(position);
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void answersAfterPostScrolledOffStillShow() {
        TLRPC.User alice = user("Alice");
        long post = postWith45Replies();
        TLRPC.User bob = user("Bob");
        open(new FriendsCircleDetailActivity(post, alice.id));
        // The like tapped on the detail's post row must show "1 likes" once rebound, and img_zan
        // must be clickable again. A follow through txt_attention_person must likewise leave
        // lin_attentioned_person shown.
        assertEquals("1 likes", text(tapThenScrollOff(0, R.id.img_zan), R.id.txt_zan_num));
        assertTrue(row(0).findViewById(R.id.img_zan).isClickable());
        assertTrue(tapThenScrollOff(0, R.id.txt_attention_person).findViewById(R.id.lin_attentioned_person).isShown());

        use(alice);
        // Fifteen more posts from Alice make Bob's home feed long enough to scroll row 1 off,
        // where the same like must survive the round trip.
        for (int i = 0; i < 15; i++) {
            publish("Alice post " + i);
        }
        use(bob);
        follow(alice);
        open(new FriendsCircleHomeActivity());
        assertEquals("1 likes", text(tapThenScrollOff(1, R.id.img_zan), R.id.txt_zan_num));
    }
}
