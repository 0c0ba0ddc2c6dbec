package me.allator.ui.hui.adapter.grouping;

/** A grouped contact, by user id. */
public class Artist {
    private final int userId;

    public Artist(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
