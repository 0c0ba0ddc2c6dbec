/*
 * Exercises PageSelectionAdapter through one scripted sequence on a RecyclerListView: a shown
 * error, a retry tap, a first page of data, then an empty page. The anonymous subclass records
 * every page number loadData is asked for. From that record the asserts check when the empty view
 * and the footer request pages.
 */
package me.allator.ui.hui.adapter.pageAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.allator.ui.components.RecyclerListView;

/** Paging rules of the page adapters: the footer asks for the next page until a page comes back empty; a failed first page shows the error view, whose retry loads it again. */
@RunWith(RobolectricTestRunner.class)
public class PageSelectionAdapterTest {

    @Test
    public void pagesLoadUntilAnEmptyPageAndErrorsRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RecyclerListView rv = new RecyclerListView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        root.addView(rv, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        List<Integer> requested = new ArrayList<>();
        // The loadData override still calls super, so the adapter's own paging state moves on;
        // requested only logs the page numbers.
        PageSelectionAdapter<String, PageHolder> adapter = new PageSelectionAdapter<String, PageHolder>(activity) {
            @Override
            public PageHolder onCreateViewHolderForChild(ViewGroup parent, int viewType) {
                return new PageHolder<>(new TextView(parent.getContext()));
            }

            @Override
            public void onBindViewHolderForChild(PageHolder holder, int position, String item) {
                holder.setText(holder.itemView, item);
            }

            @Override
            public void loadData(int page) {
                super.loadData(page);
                requested.add(page);
            }
        };
        // The empty view is attached to root, the FrameLayout holding rv, and this happens before
        // the adapter is set.
        adapter.emptyAttachView(root);
        rv.setAdapter(adapter);

        adapter.showError("down");
        assertEquals(View.VISIBLE, adapter.getEmptyView().getVisibility());
        // The retry tap on the error view asks for page 1, the only request so far.
        adapter.getEmptyView().performClick();
        assertEquals(Arrays.asList(1), requested);

        adapter.addData(Arrays.asList("a", "b"));
        // Layout binds the footer row, which asks for the next page: requested becomes [1, 2] and
        // getPage() reports 2, while the empty view is hidden because data arrived.
        layout(rv);
        assertEquals(View.GONE, adapter.getEmptyView().getVisibility());
        // Two items plus the load-more footer give 3.
        assertEquals(3, adapter.getItemCount());
        assertEquals(Arrays.asList(1, 2), requested);
        assertEquals(2, adapter.getPage());

        // An empty page ends paging. After layout no page 3 is requested, and the footer at child
        // 2 is in STATE_NO_MORE.
        adapter.addData(new ArrayList<>());
        layout(rv);
        assertEquals(Arrays.asList(1, 2), requested);
        assertEquals(AdapterLoadMoreView.STATE_NO_MORE, ((AdapterLoadMoreView) ((ViewGroup) rv.getChildAt(2)).getChildAt(0)).getState());
        assertEquals("b", adapter.getItem(1));
        // Position 2 is the footer, so getItem gives null there while position 1 still holds "b".
        assertNull(adapter.getItem(2));
    }

    /**
     * Measures and lays out rv at a fixed 480x800, then idles the looper so rows are bound and
     * posted work runs.
     */
    private static void layout(RecyclerListView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }
}
