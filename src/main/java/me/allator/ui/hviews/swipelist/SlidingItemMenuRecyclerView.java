package me.allator.ui.hviews.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to uncover a menu. A row that slides is a ViewGroup whose first
 * child is the menu (laid out at its end, e.g. layout_gravity="end" in a FrameLayout) and whose
 * last child is the content covering it (with a background): dragging a row left moves the
 * content by up to the menu's width, and it stays open past half of it. A tap on a row calls the
 * OnItemClickListener; while a row is open, a tap elsewhere only closes it.
 */
public class SlidingItemMenuRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;
    private final int touchSlop;
    private View dragRow;
    private View openRow;
    private float downX, downY, startTranslation;
    private boolean dragging;

    public SlidingItemMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SlidingItemMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        GestureDetector taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View row = findChildViewUnder(e.getX(), e.getY());
                if (openRow != null) {
                    if (row != openRow || e.getX() < row.getWidth() - menuWidth(row)) {
                        slide(openRow, false);
                    }
                } else if (row != null && onItemClickListener != null && getChildAdapterPosition(row) != NO_POSITION) {
                    onItemClickListener.onItemClick(row, getChildAdapterPosition(row));
                }
                return false;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                taps.onTouchEvent(e);
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    View row = findChildViewUnder(downX, downY);
                    dragRow = menuWidth(row) > 0 ? row : null;
                } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && dragRow != null) {
                    float dx = e.getX() - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        if (openRow != null && openRow != dragRow) {
                            slide(openRow, false);
                        }
                        downX = e.getX();
                        startTranslation = content(dragRow).getTranslationX();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int width = menuWidth(dragRow);
                if (!dragging || width == 0) {
                    return;
                }
                float x = Math.max(-width, Math.min(0, startTranslation + e.getX() - downX));
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    content(dragRow).setTranslationX(x);
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    slide(dragRow, x < -width / 2f);
                    dragging = false;
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private static View content(View row) {
        ViewGroup group = (ViewGroup) row;
        return group.getChildAt(group.getChildCount() - 1);
    }

    private static int menuWidth(View row) {
        return row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2 ? ((ViewGroup) row).getChildAt(0).getWidth() : 0;
    }

    private void slide(View row, boolean open) {
        content(row).animate().translationX(open ? -menuWidth(row) : 0).setDuration(150).start();
        openRow = open ? row : null;
    }

    /** Rows are reused, so a row leaving the screen is closed. */
    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        if (menuWidth(child) > 0) {
            content(child).animate().cancel();
            content(child).setTranslationX(0);
            if (openRow == child) {
                openRow = null;
            }
        }
    }
}
