/*
 * Shows a screen for editing a contact's grouping and remarks. createView inflates the layout,
 * binds the annotated views, builds the action bar and styles the rows, in that order. The remarks
 * field starts with the passed user's last name and shows a clear icon only while it holds text.
 * Tapping OK reports the remarks text to the delegate, with null as the group name, and closes the
 * fragment. Tapping the group row opens SelectGroupingActivity.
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.TLRPC;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.ActionBarMenu;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hviews.MryTextView;

public class GroupingAndRemarksActivity extends BaseFragment {
    @BindView(R.id.tv_group_name)
    MryTextView mTvGroupName;
    @BindView(R.id.ll_group_name)
    LinearLayout mLlGroupName;
    @BindView(R.id.et_remarks)
    EditText mEtRemarks;
    @BindView(R.id.ivClearTextView)
    ImageView mIvClearTextView;
    @BindView(R.id.fl_remarks)
    FrameLayout mFlRemarks;
    /**
     * Menu item id passed to addItemView in initActionBar and matched in onItemClick, so both
     * places must see the same value.
     */
    private int item_done = 1;
    /**
     * May be null, in which case initView leaves the remarks field empty.
     */
    private TLRPC.UserFull userInfo;

   public interface GroupingAndRemarksActivityDelegate {
       void didSettingDone(String groupName, String remarks);
   }

    /**
     * Optional receiver of the result; when it is unset, OK only closes the fragment.
     */
    private GroupingAndRemarksActivityDelegate delegate;

    public void setDelegate(GroupingAndRemarksActivityDelegate delegate) {
        this.delegate = delegate;
    }

    public GroupingAndRemarksActivity(TLRPC.UserFull user) {
        userInfo = user;
    }

    @Override
    public View createView(Context context) {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_grouping_and_remarks, null);
        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        // Binding has to come after fragmentView is set and before initView, which dereferences
        // the bound fields.
        useButterKnife();
        initActionBar();
        initView();
        return fragmentView;
    }

    private void initActionBar() {
        actionBar.setTitle(LocaleController.getString("SetGroupingAndRemarks", R.string.SetGroupingAndRemarks));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 closes without notifying the delegate, the same as tapping the Cancel back
                // title.
                if (id == -1) {
                    finishFragment();
                } else if (id == item_done) {
                    // The remarks are read when OK is tapped, so a cleared field yields an empty
                    // string rather than null.
                    if (delegate != null)
                        delegate.didSettingDone(null, mEtRemarks.getText().toString());
                    finishFragment();
                }
            }
        });
        actionBar.setBackTitle(LocaleController.getString("Cancel", R.string.Cancel));
        actionBar.getBackTitleTextView().setOnClickListener(v -> finishFragment());
        ActionBarMenu actionBarMenu = actionBar.createMenu();
        // The OK label is a plain text view added as a custom menu item, so its size, colour and
        // font are set here by hand.
        MryTextView doneTextView = new MryTextView(getParentActivity());
        doneTextView.setText(LocaleController.getString("OK", R.string.OK));
        doneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        doneTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText));
        doneTextView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        doneTextView.setGravity(Gravity.CENTER_VERTICAL);
        actionBarMenu.addItemView(item_done, doneTextView);
    }

    private void initView() {
        mLlGroupName.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));

        mFlRemarks.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        TLRPC.UserFull user =userInfo;
        if(user!=null){
            // Only the outer object is checked, so userInfo must carry a non-null user here.
            mEtRemarks.setText(user.user.last_name);
        }
        mEtRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                mIvClearTextView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reached through the binding's debounced listeners; both ids share this method and are told
     * apart by view id.
     */
    @OnClick({R.id.ll_group_name, R.id.ivClearTextView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_group_name:
                presentFragment(new SelectGroupingActivity());
                break;
            case R.id.ivClearTextView:
                // Setting null empties the field, which fires onTextChanged and hides the clear
                // icon.
                mEtRemarks.setText(null);
                break;
        }
    }
}
