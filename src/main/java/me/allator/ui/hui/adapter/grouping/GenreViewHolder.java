/*
 * Group-header row of an expandable list: it shows the group's title and item count, and turns its
 * arrow 90 degrees on expand and back to 0 on collapse. expand and collapse only change the arrow.
 */
package me.allator.ui.hui.adapter.grouping;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.allator.messenger.R;
import me.allator.ui.expand.models.ExpandableGroup;
import me.allator.ui.expand.viewholders.GroupViewHolder;

/** Row of a grouping: its title and count; the arrow points down while the grouping is expanded. */
public class GenreViewHolder extends GroupViewHolder {
    private final TextView tvTitle;
    private final TextView tvCount;
    private final ImageView ivArrow;

    public GenreViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.list_item_genre_name);
        tvCount = itemView.findViewById(R.id.list_item_genre_count);
        ivArrow = itemView.findViewById(R.id.list_item_genre_arrow);
    }

    public void setGenreTitle(ExpandableGroup genre) {
        tvTitle.setText(genre.getTitle());
        // The count is converted to a String, for example 12 shows "12". The int setText overload
        // would take the number as a resource id.
        tvCount.setText(String.valueOf(genre.getItemCount()));
    }

    @Override
    public void expand() {
        ivArrow.setRotation(90);
    }

    @Override
    public void collapse() {
        ivArrow.setRotation(0);
    }
}
