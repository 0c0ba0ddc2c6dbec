/*
 * Turns taps on rows into OnItemClickListener calls with the row's adapter position. Each row view
 * gets a click listener when it is attached. On a tap, onRowClick checks the holder and the
 * position and, for a SelectionAdapter, isEnabled before it reports.
 */
package me.allator.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports taps on its rows. A row view without a click listener of its own
 * gets one that calls the OnItemClickListener, if the adapter (when a SelectionAdapter) says the
 * row is enabled.
 */
public class RecyclerListView extends RecyclerView {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public abstract static class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public abstract boolean isEnabled(RecyclerView.ViewHolder holder);
    }

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // A row that already has a click listener keeps that listener and is never
                // reported to the item listener. A view that is attached again after recycling
                // keeps the listener it got the first time.
                if (!view.hasOnClickListeners()) {
                    view.setOnClickListener(RecyclerListView.this::onRowClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private void onRowClick(View view) {
        ViewHolder holder = findContainingViewHolder(view);
        // NO_POSITION means the row is being removed or the data changed since the last layout, so
        // the tap is dropped.
        if (onItemClickListener == null || holder == null || holder.getAdapterPosition() == NO_POSITION) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        // Any other adapter type counts every row as enabled.
        if (adapter instanceof SelectionAdapter && !((SelectionAdapter) adapter).isEnabled(holder)) {
            return;
        }
        onItemClickListener.onItemClick(view, holder.getAdapterPosition());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
