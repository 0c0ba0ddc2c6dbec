package me.allator.ui.expand.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Row of a group's child item. */
public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
