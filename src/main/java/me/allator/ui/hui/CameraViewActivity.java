/*
 * Builds a full-screen capture layout, with the action bar left out of the container. A black
 * CameraView fills a FrameLayout, a 48 switch button sits at the bottom right, and two flash
 * buttons are stacked at the top right. A tap on the switch button flips CameraView's facing flag
 * at once, then shrinks the button's horizontal scale to 0 over 100 ms and hands the rest to
 * CameraViewSwitchCameraAnimListener. A tap on a flash button cross-fades between the two flash
 * buttons through toggleFlash, guarded by flashAnimationInProgress. Touches on the root that no
 * child takes go to CameraViewPopupDismissListener, which is given this fragment.
 */
package me.allator.ui.hui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import me.allator.messenger.R;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.components.LayoutHelper;

/**
 * Photo/video capture screen: the camera area, a switch-camera button (front/back, flipped with an
 * animation) and a flash toggle; a touch outside the send popup closes it.
 */
public class CameraViewActivity extends BaseFragment {

    /** The camera area; it knows which camera faces the user. */
    public static class CameraView extends FrameLayout {
        /**
         * Starts false, and only switchCamera changes it, by inverting it.
         */
        private boolean frontface;

        public CameraView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        public boolean isFrontface() {
            return frontface;
        }

        /**
         * Flips the flag only; the caller runs the button animation.
         */
        public void switchCamera() {
            frontface = !frontface;
        }
    }

    boolean flashAnimationInProgress;
    PopupWindow sendPopupWindow;
    ImageView switchCameraButton;
    CameraView cameraView;
    /**
     * Index 0 is the grey button, shown first; index 1 is the yellow one, laid out in the same
     * spot but INVISIBLE. toggleFlash swaps which one is visible.
     */
    private final ImageView[] flashModeButton = new ImageView[2];

    @Override
    public View createView(Context context) {
        actionBar.setAddToContainer(false);
        FrameLayout frameLayout = new FrameLayout(context);
        cameraView = new CameraView(context);
        frameLayout.addView(cameraView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // Touches on the root that the buttons do not take reach this listener, which receives the
        // fragment itself.
        frameLayout.setOnTouchListener(new CameraViewPopupDismissListener(this));

        switchCameraButton = new ImageView(context);
        switchCameraButton.setImageResource(R.drawable.camera_revert2);
        switchCameraButton.setOnClickListener(v -> {
            cameraView.switchCamera();
            // Scale X going to 0 over 100 ms squeezes the icon edge-on. The listener receives the
            // fragment to carry on from that point.
            ObjectAnimator animator = ObjectAnimator.ofFloat(switchCameraButton, View.SCALE_X, 0.0f).setDuration(100);
            animator.addListener(new CameraViewSwitchCameraAnimListener(this));
            animator.start();
        });
        frameLayout.addView(switchCameraButton, LayoutHelper.createFrame(48, 48, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 20, 20));

        for (int a = 0; a < 2; a++) {
            flashModeButton[a] = new ImageView(context);
            flashModeButton[a].setBackgroundColor(a == 0 ? Color.GRAY : Color.YELLOW);
            // INVISIBLE rather than GONE keeps button 1 measured in the shared corner, ready for
            // toggleFlash to make it VISIBLE and fade it in.
            flashModeButton[a].setVisibility(a == 0 ? View.VISIBLE : View.INVISIBLE);
            flashModeButton[a].setOnClickListener(this::toggleFlash);
            frameLayout.addView(flashModeButton[a], LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 20, 20, 0));
        }
        fragmentView = frameLayout;
        return fragmentView;
    }

    private void toggleFlash(View currentImage) {
        // Drops taps while a fade runs, so a second tap cannot start an overlapping AnimatorSet on
        // the same two views.
        if (flashAnimationInProgress) {
            return;
        }
        flashAnimationInProgress = true;
        // The tapped button fades from alpha 1 to 0 while the other fades from 0 to 1, both over
        // 200 ms. For example, a tap on grey button 0 reveals yellow button 1.
        ImageView nextImage = flashModeButton[0] == currentImage ? flashModeButton[1] : flashModeButton[0];
        nextImage.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(currentImage, View.ALPHA, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(nextImage, View.ALPHA, 0.0f, 1.0f));
        animatorSet.setDuration(200);
        // The listener receives both views so the state can be settled once the fade ends.
        animatorSet.addListener(new CameraViewFlashAnimListener(this, currentImage, nextImage));
        animatorSet.start();
    }
}
