/*
 * Drives components from screens presented on a LaunchActivity under Robolectric and checks their
 * outcome. The tests cover the camera switch button, the DialogCommonList picker, and the gallery
 * path of the group wallpaper screen through to the WallpaperActivity preview. Each test calls
 * launch() for a fresh activity. After each tap the test idles the main looper, so posted work and
 * animations finish before the asserts read any state.
 */
package me.allator.ui.hui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.allator.messenger.R;
import me.allator.ui.LaunchActivity;
import me.allator.ui.Screens;
import me.allator.ui.WallpaperActivity;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.dialogs.DialogCommonList;
import me.allator.ui.hui.wallet.GroupCustomActivity;

/** C3: the components, each from a caller on LaunchActivity. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * setup() runs the activity through create, start and resume, so fragments can be presented on
     * it at once.
     */
    private static LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void cameraSwitchFlipsTheIconThroughItsListener() {
        CameraViewActivity camera = new CameraViewActivity();
        launch().presentFragment(camera);
        ShadowLooper.idleMainLooper();

        camera.switchCameraButton.performClick();
        // Advances looper time by 400 ms so the switch animation can run to its end. The asserts
        // then expect the front camera, the camera_revert1 icon, a scale back at 1 and
        // flashAnimationInProgress cleared.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(camera.cameraView.isFrontface());
        assertEquals(R.drawable.camera_revert1, shadowOf(camera.switchCameraButton.getDrawable()).getCreatedFromResId());
        assertEquals(1f, camera.switchCameraButton.getScaleX(), 0.01f);
        assertFalse(camera.flashAnimationInProgress);
    }

    @Test
    public void chosenRowOfDialogCommonListIsReported() {
        List<Integer> chosen = new ArrayList<>();
        // Three options with index 0 preselected; chosen::add records each index the dialog
        // reports.
        DialogCommonList dialog = new DialogCommonList(launch(), List.of("Camera", "Gallery", "Wallpaper"), 0, chosen::add)
                .setTitle("Change wallpaper", Color.BLACK, 14);
        dialog.show();
        ShadowLooper.idleMainLooper();
        RecyclerListView list = dialog.findViewById(R.id.rlv_list);
        // Three child rows means every option was bound and laid out after the looper idled.
        assertEquals(3, list.getChildCount());
        Screens.findText(dialog.getWindow().getDecorView(), "Change wallpaper");

        // Tapping the second row must report index 1 exactly once and dismiss the dialog.
        list.getChildAt(1).performClick();
        assertEquals(List.of(1), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void galleryWallpaperIsPreviewedAndSet() throws Exception {
        LaunchActivity activity = launch();
        // TestActivity goes in first and GroupCustomActivity on top of it, so the wallpaper row is
        // on the topmost screen.
        activity.presentFragment(new TestActivity());
        activity.presentFragment(new GroupCustomActivity());
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.rl_select_group_wallpaper).performClick();
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from gallery").performClick();
        // The gallery choice must start an activity for result with ACTION_PICK; this same intent
        // is passed back to receiveResult below, so the result is matched to that request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Writes an 8x8 PNG into the cache dir; its file Uri is returned as the picked image.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowLooper.idleMainLooper();
        // The result must push a WallpaperActivity preview as the last fragment. Action bar item 1
        // on it must leave a non-empty wallpaper file and finish the preview.
        WallpaperActivity preview = (WallpaperActivity) activity.getActionBarLayout().getLastFragment();
        preview.getActionBar().onItemClick(1);
        ShadowLooper.idleMainLooper();
        assertTrue(WallpaperActivity.getWallpaperFile(activity).length() > 0);
        assertTrue(preview.isFinishing());
    }
}
