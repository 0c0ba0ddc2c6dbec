/*
 * A popup menu for one of the user's own friends-circle posts, offering a public or a private row
 * plus delete. The constructor inflates the layout, shows exactly one of the public and private
 * rows depending on isPrivate, and configures the window. Each row reports its type to the
 * listener, if one is set, and then dismisses. The host activity's window is dimmed to half alpha
 * when the popup is constructed and set back to full alpha in dismiss.
 */
package me.allator.ui.hui.friendscircle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.socks.library.KLog;

import me.allator.messenger.R;

public class MyFriendsCirclePopWindow extends PopupWindow {
    private static final String TAG = "CustomPopWindow";
    private Activity context;
    private final View view;
    private TextView pop_do_public;
    private TextView pop_do_private;
    private TextView pop_do_delete;
    private boolean isPrivate;
    /**
     * Optional and set through setListener; with none set, a click only dismisses.
     */
    private popClickListener mpopClickListener;

    /**
     * type is 0 for public, 1 for private, 2 for delete.
     */
    public interface popClickListener {
        void onPopClick(int type);
    }

    public MyFriendsCirclePopWindow(Activity context, boolean isPrivate) {
        super(context);
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_my_friends_cricle, null);
        this.isPrivate = isPrivate;
        this.context = context;
        initView();
        initPopWindow();
    }

    private void initView() {

        pop_do_public = view.findViewById(R.id.pop_do_public);
        pop_do_private = view.findViewById(R.id.pop_do_private);
        pop_do_delete = view.findViewById(R.id.pop_do_delete);
        // isPrivate true shows only pop_do_private and false shows only pop_do_public; the delete
        // row keeps whatever visibility the layout gives it.
        if (isPrivate) {
            pop_do_public.setVisibility(View.GONE);
            pop_do_private.setVisibility(View.VISIBLE);
        } else {
            pop_do_public.setVisibility(View.VISIBLE);
            pop_do_private.setVisibility(View.GONE);
        }

        pop_do_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.d("-------空--" + (mpopClickListener != null));
                if (mpopClickListener != null) {
                    mpopClickListener.onPopClick(0);
                }
                // Dismiss runs after the callback and also restores the activity's alpha.
                dismiss();

            }
        });
        pop_do_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mpopClickListener != null) {
                    mpopClickListener.onPopClick(1);
                }
                dismiss();

            }
        });
        pop_do_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mpopClickListener != null) {
                    mpopClickListener.onPopClick(2);
                }
                dismiss();

            }
        });
    }

    private void initPopWindow() {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Being focusable and outside-touchable lets a tap outside the popup close it through
        // dismiss, which also undoes the dimming.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        // Dimming happens at construction, not when the popup is shown, so the activity stays
        // dimmed until dismiss is called.
        backgroundAlpha(context,0.5f);

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // This changes the attributes of the whole activity window. FLAG_DIM_BEHIND is added on
        // every call, while dismiss only sets alpha back to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the activity window to full opacity once the popup has closed.
        backgroundAlpha(context,1f);
    }

    public void setListener(popClickListener mpopClickListener) {

        this.mpopClickListener = mpopClickListener;

    }
}
