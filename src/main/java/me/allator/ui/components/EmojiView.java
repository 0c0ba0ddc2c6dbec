/*
 * Shows a fixed list of emoji in an eight-column grid. A tap on a cell goes to the delegate set by
 * setDelegate, as onBackspace for the backspace entry or as onEmojiSelected with the cell's
 * string. The constructor's flags and chat info do not change what is built. onDestroy drops the
 * delegate, so later taps do nothing.
 */
package me.allator.ui.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;

/** The emoji panel: a grid of emoji and a backspace key that report to the delegate. */
public class EmojiView extends FrameLayout {
    private static final String BACKSPACE = "\u232B";
    /**
     * The backspace key is the last entry, so it shows as the final grid cell. The click handler
     * tells it apart by equals, not by its position.
     */
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22",
            "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83C\uDF89",
            "\uD83C\uDF39", "\uD83D\uDD25", "\uD83D\uDE31", BACKSPACE};

    public interface EmojiViewDelegate {
        boolean onBackspace();

        void onEmojiSelected(String emoji);

        void onClearEmojiRecent();
    }

    private final GridView grid;
    /**
     * Null until setDelegate is called, and null again after onDestroy.
     */
    private EmojiViewDelegate delegate;

    public EmojiView(boolean needStickers, boolean needGif, Context context, boolean needSearch, Object chatInfo) {
        super(context);
        grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOJI.length;
            }

            @Override
            public Object getItem(int position) {
                return EMOJI[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only when it is a TextView, and its text is reset for
                // the new position.
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                cell.setMinHeight(AndroidUtilities.dp(44));
                cell.setText(EMOJI[position]);
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Taps before setDelegate or after onDestroy are ignored.
            if (delegate == null) {
                return;
            }
            if (BACKSPACE.equals(EMOJI[position])) {
                delegate.onBackspace();
            } else {
                delegate.onEmojiSelected(EMOJI[position]);
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(EmojiViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** The grid keeps no recent emoji, so there is nothing to clear. */
    public void clearRecentEmoji() {
    }

    /**
     * Makes the grid rebuild and redraw its cells.
     */
    public void invalidateViews() {
        grid.invalidateViews();
    }

    public void onDestroy() {
        delegate = null;
    }
}
