/*
 * Checks the grouping screens on a signed-in LaunchActivity and the expandable GenreAdapter list.
 * setUp starts the backend, signs in user 0 and builds the activity. One test walks remarks,
 * grouping selection, new grouping and adding a user, reading the top fragment's view after each
 * step. The adapter tests check that a reused row is rebound correctly across users, and that flat
 * positions are right while a group is expanded and after it collapses.
 */
package me.allator.ui.hui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.SignIn;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.ui.LaunchActivity;
import me.allator.ui.Screens;
import me.allator.ui.expand.models.ExpandableListPosition;
import me.allator.ui.hui.adapter.grouping.Artist;
import me.allator.ui.hui.adapter.grouping.ArtistViewHolder;
import me.allator.ui.hui.adapter.grouping.Genre;
import me.allator.ui.hui.adapter.grouping.GenreAdapter;
import me.allator.ui.hui.adapter.grouping.GenreDataFactory;

/** C1 and C2: the grouping screens on LaunchActivity and the expandable grouping list. */
@RunWith(RobolectricTestRunner.class)
public class GroupingTest {
    /**
     * Rebuilt in setUp for every test, after the sign-in, so each test starts on a fresh activity.
     */
    private LaunchActivity activity;
    /**
     * The signed-in user returned by SignIn; its id is matched against checkbox tags, delegate
     * results and adapter rows.
     */
    private TLRPC.User user;

    @Before
    public void setUp() {
        user = SignIn.signIn(0, Backend.start(), "Alex", "Morgan", "alex", "15550100");
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /**
     * Idles the looper first so a just-presented fragment has built its view, then returns the
     * view of the last fragment in the action bar layout.
     */
    private View top() {
        ShadowLooper.idleMainLooper();
        return activity.getActionBarLayout().getLastFragment().getFragmentView();
    }

    @Test
    public void remarkIsReportedAndGroupingRowOpensTheExpandableList() {
        TLRPC.UserFull full = new TLRPC.UserFull();
        full.user = user;
        // A first GroupingAndRemarksActivity sits under the one under test. When the second
        // finishes, the grouping row below is tapped on this first screen.
        activity.presentFragment(new GroupingAndRemarksActivity(full));
        GroupingAndRemarksActivity remarks = new GroupingAndRemarksActivity(full);
        List<String> done = new ArrayList<>();
        remarks.setDelegate((groupName, text) -> done.add(text));
        activity.presentFragment(remarks);
        TextView field = top().findViewById(R.id.et_remarks);
        // The remark field starts with "Morgan", the last name the user was signed in with.
        assertEquals("Morgan", field.getText().toString());
        field.setText("Uncle");
        // Action bar item 1 must pass the edited text "Uncle" to the delegate and finish the
        // screen.
        remarks.getActionBar().onItemClick(1);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Uncle"), done);
        assertTrue(remarks.isFinishing());

        top().findViewById(R.id.ll_group_name).performClick();
        SelectGroupingActivity select = (SelectGroupingActivity) activity.getActionBarLayout().getLastFragment();
        View list = top();
        // Four rows before any tap: the collapsed groups.
        assertEquals(4, select.listView.getChildCount());
        select.listView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // After the first group is tapped, an explicit 720x2000 measure and layout puts its new
        // rows on screen. The count goes from 4 to 8, and one of those rows shows "Alex Morgan".
        select.listView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        select.listView.layout(0, 0, 720, 2000);
        assertEquals(8, select.listView.getChildCount());
        Screens.findText(list, "Alex Morgan");

        Screens.findText(list, "New grouping").performClick();
        top().findViewById(R.id.tv_add_user).performClick();
        AddGroupingUserActivity add = (AddGroupingUserActivity) activity.getActionBarLayout().getLastFragment();
        List<Integer> chosen = new ArrayList<>();
        add.setDelegate(chosen::addAll);
        top();
        // Checks the box whose tag equals the signed-in user's id. Action bar item 1 must then
        // hand exactly that id to the delegate.
        add.checkBoxes.stream().filter(box -> box.getTag().equals(user.id)).findFirst().get().setChecked(true);
        add.getActionBar().onItemClick(1);
        assertEquals(List.of(user.id), chosen);
    }

    @Test
    public void recycledRowOfAnUncachedUserShowsNoOldContact() {
        // One group of two artists: the signed-in user and id 424242, an id the test never
        // creates.
        Genre genre = new Genre("Friends", List.of(new Artist(user.id), new Artist(424242)));
        GenreAdapter adapter = new GenreAdapter(List.of(genre));
        ArtistViewHolder row = adapter.onCreateChildViewHolder(new FrameLayout(activity), ExpandableListPosition.CHILD);
        // Flat position 1 is the first child under the group at 0; binding it shows the signed-in
        // user's name.
        adapter.onBindChildViewHolder(row, 1, genre, 0);
        assertEquals("Alex Morgan", ((TextView) row.itemView.findViewById(R.id.list_item_artist_name)).getText().toString());
        // Rebinding the same holder to the second child must clear the name to "" rather than keep
        // "Alex Morgan" from the previous bind.
        adapter.onBindChildViewHolder(row, 2, genre, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.list_item_artist_name)).getText().toString());
    }

    @Test
    public void groupToggledTwiceIsCollapsedWithFlatPositionsRight() {
        GenreAdapter adapter = new GenreAdapter(GenreDataFactory.makeGenres());
        // Four groups, all collapsed, give 4 flat items.
        assertEquals(4, adapter.getItemCount());
        // Expanding group 1 returns false and adds four children. Flat order becomes group 0,
        // group 1, children at 2 to 5, then the next groups at 6 and 7, for 8 items.
        assertFalse(adapter.toggleGroup(1));
        assertEquals(8, adapter.getItemCount());
        assertEquals(ExpandableListPosition.CHILD, adapter.getItemViewType(2));
        assertEquals(ExpandableListPosition.GROUP, adapter.getItemViewType(6));
        // The second toggle returns true and collapses group 1. The count is back to 4 and every
        // flat position is again a group that is not expanded.
        assertTrue(adapter.toggleGroup(1));
        assertEquals(4, adapter.getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(ExpandableListPosition.GROUP, adapter.getItemViewType(i));
            assertFalse(adapter.isGroupExpanded(i));
        }
    }
}
