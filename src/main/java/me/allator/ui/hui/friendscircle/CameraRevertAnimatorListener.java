/*
 * When an animation ends, this picks the camera-switch icon from the facing reported by the object
 * that access$8200 returns. It sets that icon on the view returned by access$7800, then animates
 * that view's horizontal scale back to 1 over 100 ms.
 */
package me.allator.ui.hui.friendscircle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import me.allator.messenger.R;

class CameraRevertAnimatorListener extends AnimatorListenerAdapter {

    final ImageSelectorActivity activity;

    CameraRevertAnimatorListener(ImageSelectorActivity imageSelectorActivity) {

        this.activity = imageSelectorActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null object counts as not front-facing, so it gets camera_revert2.
        int revertIcon = (ImageSelectorActivity.access$8200(this.activity) == null || !ImageSelectorActivity.access$8200(this.activity).isFrontface()) ? R.drawable.camera_revert2 : R.drawable.camera_revert1;
        ImageSelectorActivity.access$7800(this.activity).setImageResource(revertIcon);
        ObjectAnimator.ofFloat(ImageSelectorActivity.access$7800(this.activity), View.SCALE_X, new float[]{1.0f}).setDuration(100).start();
    }
}
