package me.allator.ui.expand.listeners;

public interface OnGroupClickListener {
    /** Returns true when the group was expanded before the click (and is collapsed now). */
    boolean onGroupClick(int flatPos);
}
