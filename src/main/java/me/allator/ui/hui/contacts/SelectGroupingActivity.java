/*
 * Builds a vertical screen on a gray background. At the top is a white "create new grouping" row
 * that opens GroupingCreateActivity. Below it is a RecyclerView driven by a GenreAdapter over the
 * list from GenreDataFactory.makeGenres(). Only the back button (-1) is handled, and it closes the
 * fragment.
 */
package me.allator.ui.hui.contacts;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.hui.adapter.grouping.GenreAdapter;
import me.allator.ui.hui.adapter.grouping.GenreDataFactory;

/** The contact groupings, each expanding to its members, and a row that creates a new grouping. */
public class SelectGroupingActivity extends BaseFragment {

    /**
     * Kept in fields so other code in the package can reach the list and its adapter after
     * createView.
     */
    GenreAdapter adapter;
    RecyclerView listView;

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("SelectGrouping", R.string.SelectGrouping));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // The back button reports id -1; no other menu items are added.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));

        TextView createView = new TextView(context);
        createView.setText(LocaleController.getString("CreateNewGrouping", R.string.CreateNewGrouping));
        createView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
        createView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        createView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(14), AndroidUtilities.dp(16), AndroidUtilities.dp(14));
        // Each tap pushes a new GroupingCreateActivity on top of this screen.
        createView.setOnClickListener(v -> presentFragment(new GroupingCreateActivity()));
        // Margins of 12 above and below set the row apart from the action bar and from the list.
        layout.addView(createView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 12, 0, 12));

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets its data once, when the view is created; nothing here reloads it.
        listView.setAdapter(adapter = new GenreAdapter(GenreDataFactory.makeGenres()));
        layout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        fragmentView = layout;
        return fragmentView;
    }
}
