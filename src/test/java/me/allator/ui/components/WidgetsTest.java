/*
 * Checks two widgets on a plain Robolectric Activity. A RecyclerListView must pass row taps to its
 * item-click listener only for rows that its SelectionAdapter marks enabled. An AlertDialog built
 * with Builder must hand the positive button to its listener and then close. Each test builds its
 * own activity, so the tests share no state.
 */
package me.allator.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import me.allator.ui.actionbar.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void itemClickReachesListenerOnlyForEnabledRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerListView list = new RecyclerListView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerListView.SelectionAdapter() {
            @Override
            public boolean isEnabled(RecyclerView.ViewHolder holder) {
                // Only position 1 is disabled, so of the three rows only 0 and 2 should reach the
                // listener.
                return holder.getAdapterPosition() != 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // The width is -1 (match parent) and the height is a fixed 100 px, so every row
                // has a size and all three get laid out and bound before the loop asks for their
                // holders.
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerListView.Holder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((view, position) -> clicked.add(position));
        activity.setContentView(list);
        // Idling the main looper lets the first layout pass run, so the three view holders exist
        // when the loop below looks them up.
        ShadowLooper.idleMainLooper();

        for (int i = 0; i < 3; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // Tapping rows 0, 1 and 2 must yield [0, 2]: the tap on the disabled middle row is
        // dropped.
        assertEquals(List.of(0, 2), clicked);
    }

    @Test
    public void builderPositiveButtonCallsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] which = {0};
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("T").setMessage("M")
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", (d, w) -> which[0] = w).show();
        View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", ((TextView) button).getText().toString());
        button.performClick();
        // which[0] starts at 0, so this proves the listener ran and was passed BUTTON_POSITIVE
        // rather than the negative button's code.
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertFalse(dialog.isShowing());
    }
}
