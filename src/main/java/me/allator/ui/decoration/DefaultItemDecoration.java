package me.allator.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of one colour between the rows of a vertical list: height px under each row, width px
 * inset on both sides; optionally also above the first row and under the last one.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int width;
    private final boolean drawFirstTop;
    private final boolean drawLastBottom;

    public DefaultItemDecoration(int color, int height, int width, boolean drawFirstTop, boolean drawLastBottom) {
        paint.setColor(color);
        this.height = height;
        this.width = width;
        this.drawFirstTop = drawFirstTop;
        this.drawLastBottom = drawLastBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        outRect.set(width, position == 0 && drawFirstTop ? height : 0, width, !last || drawLastBottom ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The gaps are the whole list area not covered by a row.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            int top = lm.getDecoratedTop(child);
            int bottom = lm.getDecoratedBottom(child);
            canvas.drawRect(0, top, parent.getWidth(), child.getTop(), paint);
            canvas.drawRect(0, child.getBottom(), parent.getWidth(), bottom, paint);
            canvas.drawRect(0, child.getTop(), child.getLeft(), child.getBottom(), paint);
            canvas.drawRect(child.getRight(), child.getTop(), parent.getWidth(), child.getBottom(), paint);
        }
    }
}
