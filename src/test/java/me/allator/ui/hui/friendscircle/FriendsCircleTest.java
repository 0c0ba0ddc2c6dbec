package me.allator.ui.hui.friendscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalriza.comm.net.bean.ResponseFclistBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.ui.Screens;

/** The friends-circle screens (F1-F6) from LaunchActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsCircleTest extends FriendsCircleTestBase {

    @Test
    public void feedListsPostsOfFollowedUser() {
        TLRPC.User alice = user("Alice");
        publish("Hello from Alice");
        user("Bob");
        follow(alice);
        open(new FriendsCircleHomeActivity());
        assertTrue(Screens.findText(top(), "Hello from Alice").isShown());
        Screens.findText(row(1), "Alice Test");
    }

    @Test
    public void likeAndReplyReachServerAndShow() {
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
        ResponseFclistBean seen = detail(post);
        assertEquals(1, seen.getLikeCount());
        assertEquals(bob.id, seen.getLikeds().get(0).getUserID());
        assertEquals("Nice post", seen.getReplys().get(0).getContent());
    }
}
