/*
 * Measures a list or grid at the full height of its content instead of the visible part, so it can
 * sit inside another scrolling view. Auto-measure is turned off so that RecyclerView calls
 * onMeasure, which hands the work to measureAll. The grid form passes its span count there.
 */
package me.allator.ui.components.recyclerview.manager;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A vertical list layout whose measured height holds all rows (for a list inside a scroll view). */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        measureAll(this, recycler, state, widthSpec, heightSpec, 1);
    }

    /** Measures every row (spanCount items a row, equal widths) and sets the total size. */
    static void measureAll(RecyclerView.LayoutManager lm, RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec, int spanCount) {
        int width = View.MeasureSpec.getSize(widthSpec);
        // Each row is split into spanCount equal columns of the width left after padding; the mode
        // of the width spec is not taken into account.
        int innerWidth = Math.max(0, width - lm.getPaddingLeft() - lm.getPaddingRight());
        int height = 0;
        int rowHeight = 0;
        Rect insets = new Rect();
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lm.calculateItemDecorationsForChild(view, insets);
            int childWidth = innerWidth / spanCount - lp.leftMargin - lp.rightMargin - insets.left - insets.right;
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), View.MeasureSpec.EXACTLY),
                    RecyclerView.LayoutManager.getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.height, true));
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom);
            recycler.recycleView(view);
            // A row ends at every spanCount-th item or at the last item. Example: with 7 items and
            // 3 spans, rows close at indexes 2, 5 and 6, so three row heights are added.
            if (i % spanCount == spanCount - 1 || i == state.getItemCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        height += lm.getPaddingTop() + lm.getPaddingBottom();
        // An exact height spec replaces the summed height.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        lm.setMeasuredDimension(width, height);
    }
}
