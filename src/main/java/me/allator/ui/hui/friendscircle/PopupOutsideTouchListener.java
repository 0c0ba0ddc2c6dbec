/*
 * A touch listener that, on each finger-down, dismisses the showing popup returned by access$3500
 * when the touch point lies outside the touched view's hit rectangle.
 */
package me.allator.ui.hui.friendscircle;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class PopupOutsideTouchListener implements View.OnTouchListener {

    final ImageSelectorActivity activity;
    private Rect popupRect;

    PopupOutsideTouchListener(ImageSelectorActivity imageSelectorActivity) {

        this.activity = imageSelectorActivity;
        // One Rect is reused for every touch, so no object is allocated per event.
        this.popupRect = new Rect();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (ImageSelectorActivity.access$3500(this.activity) != null && ImageSelectorActivity.access$3500(this.activity).isShowing()) {
                v.getHitRect(this.popupRect);
                if (!this.popupRect.contains((int) event.getX(), (int) event.getY())) {
                    ImageSelectorActivity.access$3500(this.activity).dismiss();
                }
            }
        }
        // Returning false lets the touch carry on to the view's own handling.
        return false;
    }
}
