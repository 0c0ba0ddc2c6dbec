/*
 * Runs when the switch-camera animation ends. It sets the button icon to match whether the camera
 * view is front-facing, then animates the button's horizontal scale back to 1 over 100 ms.
 */
package me.allator.ui.hui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import me.allator.messenger.R;

/**
 * 拍照/录像 界面开启切换摄像头animator
 */
class CameraViewSwitchCameraAnimListener extends AnimatorListenerAdapter {
    final CameraViewActivity cameraViewActivity;

    CameraViewSwitchCameraAnimListener(CameraViewActivity activity){
        this.cameraViewActivity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null camera view counts as not front-facing and picks the second icon.
        cameraViewActivity.switchCameraButton.setImageResource(cameraViewActivity.cameraView != null && cameraViewActivity.cameraView.isFrontface() ? R.drawable.camera_revert1 : R.drawable.camera_revert2);
        ObjectAnimator.ofFloat(cameraViewActivity.switchCameraButton, View.SCALE_X, 1.0f).setDuration(100).start();
    }
}
