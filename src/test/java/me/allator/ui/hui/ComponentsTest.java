package me.allator.ui.hui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.allator.messenger.R;
import me.allator.ui.LaunchActivity;
import me.allator.ui.Screens;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.dialogs.DialogCommonList;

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

    @Test
    public void chosenRowOfDialogCommonListIsReported() {
        List<Integer> chosen = new ArrayList<>();
        DialogCommonList dialog = new DialogCommonList(launch(), List.of("Camera", "Gallery", "Wallpaper"), 0, chosen::add)
                .setTitle("Change wallpaper", Color.BLACK, 14);
        dialog.show();
        ShadowLooper.idleMainLooper();
        RecyclerListView list = dialog.findViewById(R.id.rlv_list);
        assertEquals(3, list.getChildCount());
        Screens.findText(dialog.getWindow().getDecorView(), "Change wallpaper");

        list.getChildAt(1).performClick();
        assertEquals(List.of(1), chosen);
        assertFalse(dialog.isShowing());
    }
}
