/*
 * Keeps one expanded flag per group and converts between flat adapter positions and group or child
 * positions. It does this by walking the groups in order, counting one row per group plus that
 * group's items when the group is expanded.
 */
package me.allator.ui.expand.models;

import java.util.List;

/** The groups with their expanded flags, and the mapping between flat positions and groups/children. */
public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    /**
     * Indexed like groups and sized once from groups.size() in the constructor; every flag starts
     * false, so every group begins collapsed.
     */
    public boolean[] expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        expandedGroupIndexes = new boolean[groups.size()];
    }

    /** The group row plus, when expanded, its children. */
    private int numberOfVisibleItemsInGroup(int group) {
        return expandedGroupIndexes[group] ? groups.get(group).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }

    /**
     * Example: groups of 2 items (expanded), 3 items (collapsed) and 1 item (expanded) take 3, 1
     * and 2 rows. Position 4 subtracts 3 and then 1, reaching 0 at the third group, so it is that
     * group's row. Position 5 leaves 1 there, which is child 0 of that group.
     */
    public ExpandableListPosition getUnflattenedPosition(int flPos) {
        int adapted = flPos;
        for (int i = 0; i < groups.size(); i++) {
            int visible = numberOfVisibleItemsInGroup(i);
            if (adapted == 0) {
                return new ExpandableListPosition(ExpandableListPosition.GROUP, i, -1, flPos);
            } else if (adapted < visible) {
                return new ExpandableListPosition(ExpandableListPosition.CHILD, i, adapted - 1, flPos);
            }
            adapted -= visible;
        }
        // Positions at or past the visible count end here.
        throw new IndexOutOfBoundsException("flat position " + flPos + " of " + getVisibleItemCount());
    }

    /** Flat position of the group row of the group at listPosition.groupPos. */
    public int getFlattenedGroupIndex(ExpandableListPosition listPosition) {
        return flatIndexOfGroup(listPosition.groupPos);
    }

    public int getFlattenedGroupIndex(ExpandableGroup group) {
        return flatIndexOfGroup(groups.indexOf(group));
    }

    private int flatIndexOfGroup(int groupIndex) {
        int runningTotal = 0;
        for (int i = 0; i < groupIndex; i++) {
            runningTotal += numberOfVisibleItemsInGroup(i);
        }
        return runningTotal;
    }

    public ExpandableGroup getExpandableGroup(ExpandableListPosition listPosition) {
        return groups.get(listPosition.groupPos);
    }
}
