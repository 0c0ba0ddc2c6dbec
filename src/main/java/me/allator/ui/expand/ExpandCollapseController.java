/*
 * Keeps the expanded or collapsed state of each group in ExpandableList's shared
 * expandedGroupIndexes array. Flat adapter positions are turned into group positions through
 * getUnflattenedPosition. On each change the listener receives the flat position of the group's
 * first child and the group's item count, so it can insert or remove that range of rows.
 */
package me.allator.ui.expand;

import me.allator.ui.expand.listeners.ExpandCollapseListener;
import me.allator.ui.expand.models.ExpandableGroup;
import me.allator.ui.expand.models.ExpandableList;
import me.allator.ui.expand.models.ExpandableListPosition;

public class ExpandCollapseController {

    private ExpandableList expandableList;

    private ExpandCollapseListener listener;

    public ExpandCollapseController(ExpandableList expandableList, ExpandCollapseListener listener) {
        this.expandableList = expandableList;
        this.listener = listener;

    }

    /**
     * indexOf gives -1 for a group not in the list, which makes the array lookup throw.
     */
    public boolean isGroupExpanded(ExpandableGroup group) {
        int groupIndex = expandableList.groups.indexOf(group);
        return expandableList.expandedGroupIndexes[groupIndex];
    }

    public boolean isGroupExpanded(int flGroupPos) {
        ExpandableListPosition elGroupPos = expandableList.getUnflattenedPosition(flGroupPos);
        return expandableList.expandedGroupIndexes[elGroupPos.groupPos];
    }

    private void expandGroup(ExpandableListPosition elGroupPos) {
        expandableList.expandedGroupIndexes[elGroupPos.groupPos] = true;
        if (listener != null) {
            // The children start one row after the group header. For example, a header at flat
            // position 3 with 4 items reports (4, 4).
            listener.onGroupExpanded(expandableList.getFlattenedGroupIndex(elGroupPos) + 1,
                    expandableList.groups.get(elGroupPos.groupPos).getItemCount());
        }
    }

    private void collapseGroup(ExpandableListPosition elGroupPos) {
        expandableList.expandedGroupIndexes[elGroupPos.groupPos] = false;
        if (listener != null) {
            listener.onGroupCollapsed(expandableList.getFlattenedGroupIndex(elGroupPos) + 1,
                    expandableList.groups.get(elGroupPos.groupPos).getItemCount());
        }
    }

    /**
     * Returns the state before the toggle, so true means the group has just been collapsed.
     */
    public boolean toggleGroup(int flGroupPos) {
        ExpandableListPosition elGroupPos = expandableList.getUnflattenedPosition(flGroupPos);
        boolean expanded = expandableList.expandedGroupIndexes[elGroupPos.groupPos];
        if (expanded)
            collapseGroup(elGroupPos);
        else
            expandGroup(elGroupPos);
        return expanded;
    }

    public boolean toggleGroup(ExpandableGroup group) {
        // The group is turned into its flat header position and then back into a group position,
        // so the same path as the int overload is used.
        int flatGroupPos = expandableList.getFlattenedGroupIndex(group);
        ExpandableListPosition elGroupPos = expandableList.getUnflattenedPosition(flatGroupPos);
        boolean expanded = expandableList.expandedGroupIndexes[elGroupPos.groupPos];
        if (expanded)
            collapseGroup(elGroupPos);
        else
            expandGroup(elGroupPos);
        return expanded;
    }

}
