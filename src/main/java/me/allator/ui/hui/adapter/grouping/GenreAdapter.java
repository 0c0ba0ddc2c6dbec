/*
 * Adapter for the two-level contact grouping list. It hands the group list unchanged to
 * ExpandableRecyclerViewAdapter, which drives the create and bind callbacks below. Group rows are
 * bound through GenreViewHolder.setGenreTitle. Child rows are bound by looking up a user id and
 * passing the result to ArtistViewHolder.setUserInfo.
 */
package me.allator.ui.hui.adapter.grouping;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.allator.messenger.MessagesController;
import me.allator.messenger.R;
import me.allator.messenger.UserConfig;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.expand.ExpandableRecyclerViewAdapter;
import me.allator.ui.expand.models.ExpandableGroup;

public class GenreAdapter extends ExpandableRecyclerViewAdapter<GenreViewHolder, ArtistViewHolder> {

    public GenreAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public GenreViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_contacts_grouping_layout, parent, false);
        // The background colour is read from Theme only when the row is created, so group and
        // child rows stay visually distinct.
        view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        return new GenreViewHolder(view);
    }

    @Override
    public ArtistViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_contacts_grouping_child_layout, parent, false);
        view.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ArtistViewHolder holder, int flatPosition, ExpandableGroup group,
                                      int childIndex) {

        // The cast requires every group to be a Genre, and any other ExpandableGroup subclass
        // throws ClassCastException. childIndex must also be within that group's items.
        final Artist artist = ((Genre) group).getItems().get(childIndex);
        // If the lookup returns null, setUserInfo clears the row.
        holder.setUserInfo(MessagesController.getInstance(UserConfig.selectedAccount).getUser(artist.getUserId()));
    }

    @Override
    public void onBindGroupViewHolder(GenreViewHolder holder, int flatPosition, ExpandableGroup group) {
        // All group-row binding is delegated to the holder, which receives the whole group.
        holder.setGenreTitle(group);
    }

}
