// Stand-in for the PhotoPreview library (com.wgw.photo.preview), which no package registry serves.
// Written from its callers in this tree.
package com.wgw.photo.preview;

import android.app.Dialog;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wgw.photo.preview.interfaces.ImageLoader;
import com.wgw.photo.preview.interfaces.OnLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen picture viewer: a black dialog showing one item of a list at a time through the
 * ImageLoader. Swiping left or right moves between items, a tap closes it, a long press calls the
 * OnLongClickListener. An indicator at the bottom shows the position.
 */
public class PhotoPreview {
    private final FragmentActivity activity;
    private final ImageLoader imageLoader;
    private int indicatorType = IndicatorType.DOT;
    private OnLongClickListener longClickListener;

    private Dialog dialog;
    private ImageView imageView;
    private TextView indicator;
    private FrameLayout container;
    private final List<Object> sources = new ArrayList<>();
    private int position;

    public PhotoPreview(FragmentActivity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    /** IndicatorType.DOT or IndicatorType.TEXT. */
    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
    }

    public void setLongClickListener(OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Shows sources starting at position. thumbnail is the view that was clicked; it is not used
     * beyond being the origin of the request.
     */
    public void show(View thumbnail, int position, List<?> sources) {
        if (sources == null || sources.isEmpty() || activity.isFinishing()) {
            return;
        }
        this.sources.clear();
        this.sources.addAll(sources);
        this.position = Math.max(0, Math.min(position, sources.size() - 1));
        if (dialog == null) {
            createDialog();
        }
        showCurrent();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void createDialog() {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.BLACK);

        imageView = new ImageView(activity);
        // A plain ImageView with no pinch zoom, unlike the library, which shows each picture in a
        // zoomable view.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (32 * activity.getResources().getDisplayMetrics().density);
        container.addView(indicator, lp);

        GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dismiss();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(container, sources.get(PhotoPreview.this.position));
                }
            }

            // Only a horizontal fling changes the picture, and the swap is instant with no sliding
            // pages, unlike the library's swipeable pager.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int next = PhotoPreview.this.position + (velocityX < 0 ? 1 : -1);
                if (next >= 0 && next < sources.size()) {
                    PhotoPreview.this.position = next;
                    showCurrent();
                }
                return true;
            }
        });
        container.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        dialog.setContentView(container);
    }

    private void showCurrent() {
        imageView.setImageDrawable(null);
        if (imageLoader != null) {
            imageLoader.onLoadImage(position, sources.get(position), imageView);
        }
        int count = sources.size();
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        if (indicatorType == IndicatorType.TEXT) {
            indicator.setText((position + 1) + "/" + count);
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < count; i++) {
                dots.append(i == position ? '\u25CF' : '\u25CB');
                if (i < count - 1) {
                    dots.append(' ');
                }
            }
            indicator.setText(dots);
        }
    }
}
