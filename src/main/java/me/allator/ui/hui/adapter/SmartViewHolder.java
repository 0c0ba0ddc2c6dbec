package me.allator.ui.hui.adapter;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the friends-circle lists; a tap on the row goes to the listener when one is given. */
public class SmartViewHolder extends RecyclerView.ViewHolder {

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        if (listener != null) {
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    listener.onItemClick(null, v, position, getItemId());
                }
            });
        }
    }
}
