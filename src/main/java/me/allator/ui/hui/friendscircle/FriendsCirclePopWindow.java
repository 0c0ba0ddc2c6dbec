/*
 * Builds a popup menu with three tappable rows from the pop_friends_cricle layout and reports
 * which row was tapped as a type code. Each tap calls the listener set through setListener, if
 * any, and then closes the popup. The popup sizes itself to its content and closes when the user
 * touches outside it.
 */
package me.allator.ui.hui.friendscircle;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import me.allator.messenger.R;

/** Menu of another user's post: 0 hide this post, 1 hide all their posts, 2 report. */
public class FriendsCirclePopWindow extends PopupWindow {
    /**
     * Null until setListener is called; a tap with no listener still closes the popup.
     */
    private popClickListener listener;

    public interface popClickListener {
        void onPopClick(int type);
    }

    public FriendsCirclePopWindow(Activity context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_friends_cricle, null);
        int[] ids = {R.id.pop_do_hide, R.id.pop_do_privacy, R.id.pop_do_report};
        for (int i = 0; i < ids.length; i++) {
            // Copies the loop index into a per-row local so that each click lambda reports its own
            // row: 0, 1 or 2 in the order of ids.
            int type = i;
            view.findViewById(ids[i]).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPopClick(type);
                }
                dismiss();
            });
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setListener(popClickListener listener) {
        this.listener = listener;
    }
}
