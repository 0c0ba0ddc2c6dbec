/*
 * Shows a screen for creating a new grouping, with a name field that has a clear icon and a row
 * for adding users. createView inflates the layout, binds the views, sets up the action bar with a
 * Done item, then styles the rows and attaches a text watcher. The watcher shows the clear icon
 * only while the name field has text. It is kept in a field so onFragmentDestroy can detach it.
 * The add-user row opens AddGroupingUserActivity, and Done and the back paths each close the
 * fragment.
 */
package me.allator.ui.hui.contacts;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hviews.MryTextView;

public class GroupingCreateActivity extends BaseFragment {
    @BindView(R.id.etTextEditView)
    EditText mEtTextEditView;
    @BindView(R.id.ivClearTextView)
    ImageView mIvClearTextView;
    @BindView(R.id.fl_group_name)
    FrameLayout mFlGroupName;
    @BindView(R.id.tv_add_user)
    TextView mTvAddUser;

    /**
     * Holds the listener added in initView so that the same instance can be removed on destroy; it
     * stays null if createView never ran.
     */
    private TextWatcher mWatcher;


    /**
     * Static constant used both as the menu item id and in the onItemClick comparison.
     */
    private static final int item_done = 1;

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        // With a null root the inflated view is not attached and gets no layout params from a
        // parent, and the false flag has no effect.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_grouping_create_layout, null,
                false);
        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        // Must run before initView, which uses the bound fields.
        useButterKnife();
        initActionbar();
        initView();
        return fragmentView;
    }

    private void initView() {
        mFlGroupName.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        mTvAddUser.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        // The assignment inside the call keeps the reference that removeTextChangedListener needs
        // in onFragmentDestroy.
        mEtTextEditView.addTextChangedListener(mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mIvClearTextView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initActionbar() {
        actionBar.setTitle(LocaleController.getString("CreateNewGrouping", R.string.CreateNewGrouping));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 and the Done item both just close the fragment.
                if (id == -1) {
                    finishFragment();
                } else if (id == item_done) {
                    finishFragment();
                }
            }
        });

        actionBar.setBackTitle(LocaleController.getString("Cancel", R.string.Cancel));
        actionBar.getBackTitleTextView().setOnClickListener(v -> finishFragment());
        ActionBarMenu actionBarMenu = actionBar.createMenu();
        // Done is a custom text view menu item, so its size and font are set by hand; no text
        // colour is set here.
        MryTextView doneTextView = new MryTextView(getParentActivity());
        doneTextView.setText(LocaleController.getString("Done", R.string.Done));
        doneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        doneTextView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        doneTextView.setGravity(Gravity.CENTER_VERTICAL);
        actionBarMenu.addItemView(item_done, doneTextView);
    }

    @OnClick({R.id.ivClearTextView, R.id.tv_add_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivClearTextView:
                // Null empties the field, and the watcher then hides the clear icon.
                mEtTextEditView.setText(null);
                break;
            case R.id.tv_add_user:
                // A new picker is created on every tap.
                AddGroupingUserActivity addGroupingUserActivity = new AddGroupingUserActivity();
                addGroupingUserActivity.setDelegate((ids) -> {
                });
                presentFragment(addGroupingUserActivity);
                break;
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Either value may be null if the view was never created, so both are checked before
        // removing.
        if (mEtTextEditView != null && mWatcher != null) {
            mEtTextEditView.removeTextChangedListener(mWatcher);
        }
    }
}
