/*
 * A deprecated group name screen that shows only a layout and an action bar. Both the Cancel back
 * title and the Done menu item just close the screen, so nothing entered is saved or sent.
 * initView has no body.
 */
package me.allator.ui.hui.wallet;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.BaseFragment;

@Deprecated
public class GroupNameSettingActivity extends BaseFragment {

    private Context mContext;
    /**
     * Menu item id for Done, compared in onItemClick.
     */
    private static final int DONE = 1;

    @Override
    public View createView(Context context) {
        mContext = context;
        fragmentView = LayoutInflater.from(mContext).inflate(R.layout.group_name_setting, null);
        fragmentView.setOnTouchListener((v, event) -> true);
        initActionBar();
        initView();
        return fragmentView;
    }

    private void initActionBar() {
        actionBar.setTitle(LocaleController.getString("GroupNameSetting", R.string.GroupNameSetting));
        actionBar.setCastShadows(false);
        actionBar.setBackTitle(LocaleController.getString("Cancel", R.string.Cancel));
        TextView tvBack = actionBar.getBackTitleTextView();
        tvBack.setOnClickListener(v -> finishFragment());
        // The back title is restyled with the default typeface and the menu text colour, so it
        // matches the Done item.
        tvBack.setTypeface(Typeface.DEFAULT);
        tvBack.setTextColor(mContext.getResources().getColor(R.color.color_action_bar_text_menu));
        ActionBarMenu menu = actionBar.createMenu();
        TextView textView = new TextView(mContext);
        textView.setText(LocaleController.getString("Done", R.string.Done));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_action_bar_text_menu));
        menu.addItemView(DONE, textView);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == DONE) {
                    finishFragment();
                }
            }
        });
    }

    private void initView() {

    }
}
