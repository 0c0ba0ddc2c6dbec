/*
 * Adapts an ExpandableList to RecyclerView by treating every group row, and every child row of an
 * expanded group, as one flat position. Subclasses create and bind the group and child holders;
 * the adapter maps each flat position back to its group and child index before handing it to them.
 * Toggling goes through ExpandCollapseController, which is given this adapter as its
 * ExpandCollapseListener. onGroupExpanded and onGroupCollapsed turn the changed ranges into
 * RecyclerView notifications.
 */
package me.allator.ui.expand;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.allator.ui.expand.listeners.ExpandCollapseListener;
import me.allator.ui.expand.listeners.OnGroupClickListener;
import me.allator.ui.expand.models.ExpandableGroup;
import me.allator.ui.expand.models.ExpandableList;
import me.allator.ui.expand.models.ExpandableListPosition;
import me.allator.ui.expand.viewholders.ChildViewHolder;
import me.allator.ui.expand.viewholders.GroupViewHolder;

/**
 * RecyclerView adapter over groups that expand and collapse: each group is a row, followed by
 * its children's rows while it is expanded. Groups start collapsed; a click on a group row toggles it.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandCollapseListener, OnGroupClickListener {

    /**
     * Holds the groups and their expanded flags that every position lookup reads; the controller
     * is given the same instance.
     */
    protected ExpandableList expandableList;
    private final ExpandCollapseController expandCollapseController;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        expandableList = new ExpandableList(groups);
        expandCollapseController = new ExpandCollapseController(expandableList, this);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType, so they are always GROUP or CHILD; only group
        // holders get this adapter as their click listener, so a tap on a group row calls
        // onGroupClick.
        if (viewType == ExpandableListPosition.GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked casts rely on onCreateViewHolder having made a holder of the matching kind
        // for this view type.
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(listPos);
        if (listPos.type == ExpandableListPosition.GROUP) {
            onBindGroupViewHolder((GVH) holder, position, group);
            // Re-applies the expanded state on every bind, because a recycled group holder may
            // still show another group's state.
            if (isGroupExpanded(group)) {
                ((GVH) holder).expand();
            } else {
                ((GVH) holder).collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, listPos.childPos);
        }
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.getUnflattenedPosition(position).type;
    }

    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {
        // positionStart is the first child row, so positionStart - 1 is the group row; rebinding
        // it runs expand or collapse on its holder. A group with no items skips the range
        // notification.
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void onGroupCollapsed(int positionStart, int itemCount) {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        return toggleGroup(flatPos);
    }

    /** Returns true when the group was expanded before (and is collapsed now). */
    public boolean toggleGroup(int flatPos) {
        return expandCollapseController.toggleGroup(flatPos);
    }

    public boolean toggleGroup(ExpandableGroup group) {
        return expandCollapseController.toggleGroup(group);
    }

    public boolean isGroupExpanded(int flatPos) {
        return expandCollapseController.isGroupExpanded(flatPos);
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expandCollapseController.isGroupExpanded(group);
    }
}
