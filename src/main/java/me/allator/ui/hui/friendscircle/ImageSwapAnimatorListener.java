package me.allator.ui.hui.friendscircle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

class ImageSwapAnimatorListener extends AnimatorListenerAdapter {

    final View currentImage;
    final ImageSelectorActivity activity;
    final ImageView nextImage;

    ImageSwapAnimatorListener(ImageSelectorActivity imageSelectorActivity, View view, ImageView imageView) {

        this.activity = imageSelectorActivity;
        this.currentImage = view;
        this.nextImage = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ImageSelectorActivity.access$13102(this.activity, false);
        // 4 is View.INVISIBLE, so the view is hidden but keeps its layout space.
        this.currentImage.setVisibility(4);
        // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED.
        this.nextImage.sendAccessibilityEvent(8);
    }
}
