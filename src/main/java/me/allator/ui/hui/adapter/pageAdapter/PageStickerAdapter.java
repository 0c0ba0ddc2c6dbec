/*
 * Turns the data list into list rows, putting a header row before each run of items that share one
 * getStickerName, and draws a copy of the current group's header over the top of the RecyclerView.
 * onDataChanged rebuilds the row table, and getChildItemCount, toDataPosition, isHeader and
 * groupOf all read that table; it also resets the cached pinned header. Attaching to a
 * RecyclerView adds an item decoration that draws the pinned copy, pushing it up as the next
 * header scrolls into it. It also adds a touch listener that turns a tap on the copy into onClick,
 * and detaching removes both.
 */
package me.allator.ui.hui.adapter.pageAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.allator.messenger.AndroidUtilities;

/**
 * A PageSelectionAdapter whose items are grouped by getStickerName: a header row
 * (getStickerHeader, bound by onBindStickerHeaderHolder) starts each group, and the header of the
 * group at the top of the list stays pinned there while its items scroll under it. Tapping a
 * header calls onClick(data position of the group's first item, TYPE_STICKER). Positions given to
 * the child methods are data positions; getItem takes a list position (null for a header row).
 */
public abstract class PageStickerAdapter<T, VH extends PageHolder> extends PageSelectionAdapter<T, VH> {

    /**
     * View type of header rows: getItemViewType returns it, onCreateViewHolder and isEnabled
     * branch on it, and onClick receives it for header taps.
     */
    public static final int TYPE_STICKER = Integer.MIN_VALUE + 1;

    /** Per list row: the data position it shows; ~index (negative) for the header of the group starting at index. */
    private final List<Integer> rows = new ArrayList<>();
    /**
     * Header height in dp, converted with AndroidUtilities.dp when a header container is created
     * and when the pinned copy is rebuilt, so a change reaches only views built after it.
     */
    private int stickerHeight = 40;
    /**
     * Header view drawn by the decoration but never added to a parent; pinnedHeader builds it and
     * reuses it while pinnedGroup is unchanged.
     */
    private View pinned;
    /**
     * Data position of the first item in the group that pinned shows. At -1 the next pinnedHeader
     * call rebuilds, and the touch listener ignores taps.
     */
    private int pinnedGroup = -1;
    /**
     * These two are kept so onDetachedFromRecyclerView removes the exact objects added on attach.
     */
    private RecyclerView.ItemDecoration stickerDecoration;
    private RecyclerView.OnItemTouchListener stickerTouchListener;

    public PageStickerAdapter(Context context) {
        super(context);
    }

    protected abstract String getStickerName(int position, T item);

    protected abstract View getStickerHeader(int position, T item);

    protected abstract void onBindStickerHeaderHolder(PageHolder holder, int position, T item);

    /** A header was tapped (position: the group's first data position). */
    public void onClick(int position, int type) {
    }

    /** The header height, dp. */
    public void setStickerHeight(int dp) {
        stickerHeight = dp;
    }

    /**
     * Builds rows in one pass: a header entry ~i whenever item i starts a new name, then the item
     * itself. Names A, A, B give rows [-1, 0, 1, -3, 2], five rows for three items. Since ~i is
     * negative for every i >= 0, a negative entry always marks a header and decodes back with ~.
     */
    @Override
    protected void onDataChanged() {
        rows.clear();
        String last = null;
        for (int i = 0; i < getData().size(); i++) {
            String name = getStickerName(i, getData().get(i));
            // The i == 0 test gives the first item a header even when its name is null, because
            // TextUtils.equals(null, null) is true against the initial last.
            if (i == 0 || !TextUtils.equals(name, last)) {
                rows.add(~i);
            }
            rows.add(i);
            last = name;
        }
        // The cached pinned header may belong to a group that moved or is gone, so this forces the
        // next draw to rebuild it.
        pinnedGroup = -1;
    }

    @Override
    protected int getChildItemCount() {
        return rows.size();
    }

    @Override
    protected int toDataPosition(int position) {
        // For a header row this returns its negative ~group entry, not a data position; past the
        // end of the table it returns -1.
        return position < rows.size() ? rows.get(position) : -1;
    }

    private boolean isHeader(int position) {
        // The bounds checks make NO_POSITION (-1) or a stale position past the table return false
        // instead of throwing.
        return position >= 0 && position < rows.size() && rows.get(position) < 0;
    }

    /** The first data position of the group the row at position belongs to. */
    private int groupOf(int position) {
        // Walks back to the nearest header entry. With rows [-1, 0, 1, -3, 2], position 2 finds -1
        // at row 0 and returns 0, and position 4 finds -3 at row 3 and returns 2. The start is
        // clamped to the last row, and a negative position or an empty table skips the loop and
        // returns -1.
        for (int p = Math.min(position, rows.size() - 1); p >= 0; p--) {
            if (rows.get(p) < 0) {
                return ~rows.get(p);
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_STICKER : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_STICKER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // A header row gets an empty FrameLayout of fixed height; the header view itself is added
        // on first bind.
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(stickerHeight)));
        return new PageHolder<>(container);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!isHeader(position)) {
            super.onBindViewHolder(holder, position);
            return;
        }
        int group = ~rows.get(position);
        FrameLayout container = (FrameLayout) holder.itemView;
        // A recycled container already holds the view from getStickerHeader, so that view is
        // created once per container and only rebound afterwards.
        if (container.getChildCount() == 0) {
            container.addView(getStickerHeader(group, getData().get(group)), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View header = container.getChildAt(0);
        // Binding runs every time because a recycled container may last have shown another group.
        onBindStickerHeaderHolder(new PageHolder<>(header), group, getData().get(group));
        // The listener captures this bind's group and replaces any listener set while the
        // container showed a different group.
        header.setOnClickListener(v -> onClick(group, TYPE_STICKER));
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // Header rows report not enabled whatever the base adapter decides.
        return holder.getItemViewType() != TYPE_STICKER && super.isEnabled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(stickerDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Draws nothing when the list is empty or the top row maps to no group.
                View header = pinnedHeader(parent);
                if (header == null) {
                    return;
                }
                int offset = 0;
                // Starts at child 1 because child 0 is the row under the pinned copy. When a
                // header row's top lies inside the pinned height, the copy moves up by the
                // overlap. With a height of 120 px and a header top at 80, the offset is -40, so
                // the copy spans -40 to 80 and its bottom meets the incoming header. If several
                // rows match, the last one checked wins.
                for (int i = 1; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int top = child.getTop();
                    if (isHeader(parent.getChildAdapterPosition(child)) && top > 0 && top < header.getHeight()) {
                        offset = top - header.getHeight();
                    }
                }
                // save and restore keep the translation from affecting later drawing on the same
                // canvas.
                c.save();
                c.translate(0, offset);
                header.draw(c);
                c.restore();
            }
        });
        // The platform's touch slop for this display: the largest movement in pixels that still
        // counts as a tap.
        int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(stickerTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
            private float downX, downY;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // The down position is recorded for every gesture so the up event can be measured
                // against it.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    downY = e.getY();
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && pinned != null && pinnedGroup >= 0
                        && downY < pinned.getHeight() && Math.abs(e.getY() - downY) < slop && Math.abs(e.getX() - downX) < slop) {
                    // A tap counts only when the gesture began within the pinned view's height
                    // from the top of the list and moved less than slop on both axes.
                    onClick(pinnedGroup, TYPE_STICKER);
                    // Returning true lets RecyclerView take the up event, so the row under the
                    // copy does not also treat it as a tap.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes exactly what onAttachedToRecyclerView added; nulling the fields makes a second
        // detach do nothing.
        if (stickerDecoration != null) {
            recyclerView.removeItemDecoration(stickerDecoration);
            stickerDecoration = null;
        }
        if (stickerTouchListener != null) {
            recyclerView.removeOnItemTouchListener(stickerTouchListener);
            stickerTouchListener = null;
        }
    }

    /** The header of the group at the top of the list, laid out to the list's width. */
    private View pinnedHeader(RecyclerView parent) {
        if (parent.getChildCount() == 0) {
            return null;
        }
        // The group comes from the first visible child's row through groupOf. A -1 from groupOf or
        // a group past the data size means no header.
        int group = groupOf(parent.getChildAdapterPosition(parent.getChildAt(0)));
        if (group < 0 || group >= getData().size()) {
            return null;
        }
        // A separate view is built instead of reusing a list row. It never joins a parent, so it
        // must be measured and laid out by hand to the list's width and the header height before
        // draw gives it any size.
        if (group != pinnedGroup || pinned == null) {
            pinned = getStickerHeader(group, getData().get(group));
            onBindStickerHeaderHolder(new PageHolder<>(pinned), group, getData().get(group));
            pinned.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(stickerHeight)));
            pinned.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(stickerHeight), View.MeasureSpec.EXACTLY));
            pinned.layout(0, 0, parent.getWidth(), AndroidUtilities.dp(stickerHeight));
            pinnedGroup = group;
        }
        return pinned;
    }
}
