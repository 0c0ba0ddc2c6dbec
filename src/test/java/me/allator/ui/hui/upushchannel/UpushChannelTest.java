/*
 * Tests a tapped push whose JSON body carries, as a string, an extra JSON object holding chatId
 * and fromId. ApplicationLoader.mbytMessageReged selects what UpushChannelActivity does. At 0 it
 * starts LaunchActivity, which sets the flag to 1 and opens the chat. At 1 it posts the chosen id
 * as pushRemoteOpenChat to global observers. The second test traces how that id is chosen.
 */
package me.allator.ui.hui.upushchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.ApplicationLoader;
import me.allator.messenger.NotificationCenter;
import me.allator.ui.ChatActivity;
import me.allator.ui.LaunchActivity;

/** L3: a clicked push starts LaunchActivity, which opens the chat the message names. */
@RunWith(RobolectricTestRunner.class)
public class UpushChannelTest {

    private static Intent push(String extra) {
        // JSONObject.quote turns the extra into a JSON string value, so the app parses the body
        // and then the extra.
        String body = "{\"title\":\"new message\",\"extra\":" + org.json.JSONObject.quote(extra) + "}";
        return new Intent(ApplicationLoader.applicationContext, UpushChannelActivity.class).putExtra("body", body);
    }

    @Test
    public void clickStartsLaunchActivityWhichOpensTheGroupChat() throws Exception {
        // 0 sends the click down the path that starts LaunchActivity.
        ApplicationLoader.mbytMessageReged = 0;
        UpushChannelActivity click = Robolectric.buildActivity(UpushChannelActivity.class, push("{\"chatId\":\"123\",\"fromId\":\"7\"}")).setup().get();
        Intent started = shadowOf(click).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, started).setup().get();
        assertEquals(1, ApplicationLoader.mbytMessageReged);
        // Waits up to 200 rounds of 10 ms plus a looper pass for the click screen to finish.
        for (int i = 0; i < 200 && !click.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ChatActivity chat = (ChatActivity) launch.getActionBarLayout().getLastFragment();
        // chatId "123" in the push opens the chat with id 123.
        assertEquals(123, chat.getChatId());
        assertTrue(click.isFinishing());
    }

    private static String posted(String extra) {
        // With the flag at 1 the activity posts a notification instead of starting LaunchActivity.
        ApplicationLoader.mbytMessageReged = 1;
        List<Object> ids = new ArrayList<>();
        // Collects the first argument of each pushRemoteOpenChat post.
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> ids.add(args[0]);
        NotificationCenter.getGlobalInstance().addObserver(observer, NotificationCenter.pushRemoteOpenChat);
        Robolectric.buildActivity(UpushChannelActivity.class, push(extra)).setup();
        ShadowLooper.idleMainLooper();
        // Removing the observer keeps later calls of posted from seeing earlier pushes.
        NotificationCenter.getGlobalInstance().removeObserver(observer, NotificationCenter.pushRemoteOpenChat);
        // null when the push posted nothing.
        return ids.isEmpty() ? null : (String) ids.get(0);
    }

    @Test
    public void chatIdIsPreferredAndNegatedZeroFallsBackToFromId() {
        // chatId 123 becomes "-123", chatId -45 stays "-45", chatId 0 or a missing chatId falls
        // back to fromId "7", and both ids at 0 post nothing.
        assertEquals("-123", posted("{\"chatId\":\"123\",\"fromId\":\"7\"}"));
        assertEquals("-45", posted("{\"chatId\":\"-45\"}"));
        assertEquals("7", posted("{\"chatId\":\"0\",\"fromId\":\"7\"}"));
        assertEquals("7", posted("{\"fromId\":\"7\"}"));
        assertEquals(null, posted("{\"chatId\":\"0\",\"fromId\":\"0\"}"));
    }
}
