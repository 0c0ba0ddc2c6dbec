package me.allator.ui.hui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import me.allator.messenger.R;
import me.allator.ui.LaunchActivity;

/** C3: the components, each from a caller on LaunchActivity. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private static LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void cameraSwitchFlipsTheIconThroughItsListener() {
        CameraViewActivity camera = new CameraViewActivity();
        launch().presentFragment(camera);
        ShadowLooper.idleMainLooper();

        camera.switchCameraButton.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(camera.cameraView.isFrontface());
        assertEquals(R.drawable.camera_revert1, shadowOf(camera.switchCameraButton.getDrawable()).getCreatedFromResId());
        assertEquals(1f, camera.switchCameraButton.getScaleX(), 0.01f);
        assertFalse(camera.flashAnimationInProgress);
    }
}
