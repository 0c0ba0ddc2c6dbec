/*
 * Runs when the flash animation it listens to ends. It clears the activity's in-progress flag,
 * hides the outgoing view and sends a focus accessibility event from the incoming image, so screen
 * readers move to it.
 */
package me.allator.ui.hui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

/**
 * cameraViewActivity开启闪动效果
 */
class CameraViewFlashAnimListener extends AnimatorListenerAdapter {
    final CameraViewActivity cameraViewActivity;
    final View currentImage;
    final ImageView nextImage;

    CameraViewFlashAnimListener(CameraViewActivity activity,View currentImage, ImageView nextImage){
        cameraViewActivity = activity;
        this.currentImage = currentImage;
        this.nextImage = nextImage;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        cameraViewActivity.flashAnimationInProgress = false;
        // The view is hidden only at the end, so the outgoing view stays on screen for the whole
        // animation.
        currentImage.setVisibility(View.INVISIBLE);
        nextImage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
