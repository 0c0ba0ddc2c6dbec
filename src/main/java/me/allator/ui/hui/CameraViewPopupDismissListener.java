/*
 * Dismisses the activity's send popup when a press starts outside the touched view's hit
 * rectangle. It returns false in every case, so the view's own touch handling still runs.
 */
package me.allator.ui.hui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class CameraViewPopupDismissListener implements View.OnTouchListener {
    final CameraViewActivity cameraViewActivity;
    //弹窗 矩阵
    private Rect popupRect;

    CameraViewPopupDismissListener(CameraViewActivity activity){
        cameraViewActivity = activity;
        popupRect = new Rect();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a gesture's first down is checked, and only while the popup exists and is showing,
        // so moves and releases never dismiss it.
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN && cameraViewActivity.sendPopupWindow != null && cameraViewActivity.sendPopupWindow.isShowing()){
            //点在被触摸 view 的区域之外时关闭弹窗
            v.getHitRect(popupRect);
            if(!popupRect.contains((int) event.getX(), (int) event.getY())) {
                cameraViewActivity.sendPopupWindow.dismiss();
            }
        }
        return false;
    }
}
