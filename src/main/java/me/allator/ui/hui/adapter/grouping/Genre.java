package me.allator.ui.hui.adapter.grouping;

import java.util.List;

import me.allator.ui.expand.models.ExpandableGroup;

/** A contact grouping: its title and its contacts. */
public class Genre extends ExpandableGroup<Artist> {
    public Genre(String title, List<Artist> items) {
        super(title, items);
    }
}
