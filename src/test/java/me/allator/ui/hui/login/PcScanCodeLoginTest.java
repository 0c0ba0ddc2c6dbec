/*
 * Checks the desktop-login confirmation screen opened for a token the Backend issued: the screen
 * must mark the token as scanned by the signed-in user and show that user's full name. Tapping
 * agree or cancel must then reach the token's agreed flag. One LaunchActivity serves both rounds,
 * and each round uses a fresh token.
 */
package me.allator.ui.hui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Connect;
import backend.SignIn;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.ui.LaunchActivity;
import me.allator.ui.Screens;
import me.allator.ui.hui.TestActivity;

/** L1: a scanned desktop login token, agreed to and refused from the screen on LaunchActivity. */
@RunWith(RobolectricTestRunner.class)
public class PcScanCodeLoginTest {

    /**
     * Polls up to 250 times, sleeping 20 ms and running the main looper each time (about 5 s),
     * then asserts the condition so a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void agreeAndCancelReachTheBackend() throws Exception {
        Backend backend = Backend.start();
        TLRPC.User user = SignIn.signIn(0, backend, "Alex", "Morgan", "alex", "15550100");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // TestActivity is presented first, so each login screen is stacked above it.
        activity.presentFragment(new TestActivity());

        // Round one agrees and round two refuses, so the flag is checked both as true and as
        // false.
        for (boolean agree : new boolean[]{true, false}) {
            Connect.DesktopToken token = backend.connect.issueDesktopToken(60);
            PcScanCodeLoginActivity screen = new PcScanCodeLoginActivity(token.token, String.valueOf(token.untilDate));
            activity.presentFragment(screen);
            // Presenting the screen alone must make the token record this user as its scanner.
            await(() -> token.scannedBy == user.id);
            View view = screen.getFragmentView();
            Screens.findText(view, "Alex Morgan");

            view.findViewById(agree ? R.id.tv_agree_login : R.id.tv_cancel_login).performClick();
            await(screen::isFinishing);
            // agreed must end true after the agree button and false after the cancel button.
            assertEquals(agree, token.agreed);
        }
    }
}
