/*
 * Drives LaunchActivity under Robolectric, presenting TestActivity screens and checking what is
 * shown and how the back key unwinds them.
 */
package me.allator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hui.TestActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void presentedScreenShowsHello() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(activity.presentFragment(new TestActivity()));
        // Runs the queued main-looper work so the presented screen is attached before its views
        // are searched.
        ShadowLooper.idleMainLooper();

        // findText fails the test when no visible text contains Hello.
        TextView hello = (TextView) Screens.findText(activity.getWindow().getDecorView(), "Hello");
        assertEquals(Color.RED, hello.getCurrentTextColor());
        assertTrue(hello.isShown());
    }

    @Test
    public void backKeyFinishesTopScreenThenActivity() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        BaseFragment first = new TestActivity();
        BaseFragment second = new TestActivity();
        activity.presentFragment(first);
        activity.presentFragment(second);

        // With two screens open, the first back press closes only the top one. The second press
        // closes the last screen and finishes the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(); // the closed screen is destroyed once the back key is handled
        assertTrue(second.isFinishing());
        assertSame(first, activity.getActionBarLayout().getLastFragment());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());
        assertTrue(activity.isFinishing());
    }
}
