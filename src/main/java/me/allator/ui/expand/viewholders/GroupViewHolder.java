package me.allator.ui.expand.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import me.allator.ui.expand.listeners.OnGroupClickListener;

/** Row of a group: a click on it toggles the group. expand()/collapse() let a row show its state. */
public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onGroupClick(getAdapterPosition());
        }
    }

    public void expand() {
    }

    public void collapse() {
    }
}
