package me.allator.ui.expand.models;

/** Where a flat (adapter) position falls: a group row, or a child row of a group. */
public class ExpandableListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public final int type;
    public final int groupPos;
    /** Index in the group's items; -1 for a group row. */
    public final int childPos;
    public final int flatListPos;

    public ExpandableListPosition(int type, int groupPos, int childPos, int flatListPos) {
        this.type = type;
        this.groupPos = groupPos;
        this.childPos = childPos;
        this.flatListPos = flatListPos;
    }
}
