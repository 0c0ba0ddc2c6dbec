/*
 * Shows the dialog_near_person_filter layout as a cancelable dialog pinned to the bottom of the
 * screen and stretched to its width. Only the Activity constructor inflates content and adjusts
 * the window, and it attaches no listeners. The other two constructors hand their arguments to
 * Dialog unchanged.
 */
package me.allator.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import me.allator.messenger.R;

public class DialogNearPersonFilter extends Dialog {
    public DialogNearPersonFilter(Activity activity) {
        super(activity, R.style.commondialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_near_person_filter, null);

        this.setContentView(view);

        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        final WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对话框当前的参数值
        this.getWindow().setGravity(Gravity.BOTTOM);
        // The width is taken from the default display, and the new params are applied on the next
        // line.
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        this.getWindow().setAttributes(p); // 设置生效
        this.setCancelable(true);
    }

    /**
     * Leaves the dialog without a content view or any bottom positioning.
     */
    public DialogNearPersonFilter(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DialogNearPersonFilter(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
