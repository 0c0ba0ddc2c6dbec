package me.allator.ui.expand.listeners;

public interface ExpandCollapseListener {
    /** itemCount child rows appeared from flat position positionStart on. */
    void onGroupExpanded(int positionStart, int itemCount);

    /** itemCount child rows went away from flat position positionStart on. */
    void onGroupCollapsed(int positionStart, int itemCount);
}
