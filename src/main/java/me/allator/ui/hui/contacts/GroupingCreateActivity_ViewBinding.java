/*
 * Connects GroupingCreateActivity's fields to views from its layout and routes clicks on two of
 * those views to its onViewClicked. The constructor finds each required view, casts it to the
 * field's type and stores it on the target. The clear icon and the add-user row get debounced
 * listeners, and references to both views are kept. unbind clears the fields and those listeners,
 * and it may run only once.
 */
package me.allator.ui.hui.contacts;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;

/**
 * Class: 创建分组
 */
public class GroupingCreateActivity_ViewBinding implements Unbinder {
    private GroupingCreateActivity target;

    private View ivClearTextView;
    private View tvAddUserView;

    public GroupingCreateActivity_ViewBinding(final GroupingCreateActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not an EditText, naming the field in
        // the message.
        target.mEtTextEditView = Utils.findRequiredViewAsType(source, R.id.etTextEditView, "field 'mEtTextEditView'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.ivClearTextView, "field 'mIvClearTextView' and method 'onViewClicked'");
        target.mIvClearTextView = Utils.castView(view, R.id.ivClearTextView, "field 'mIvClearTextView'", ImageView.class);
        ivClearTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mFlGroupName = Utils.findRequiredViewAsType(source, R.id.fl_group_name, "field 'mFlGroupName'", FrameLayout.class);
        View view1 = Utils.findRequiredView(source, R.id.tv_add_user, "field 'mTvAddUser' and method 'onViewClicked'");
        target.mTvAddUser = Utils.castView(view1, R.id.tv_add_user, "field 'mTvAddUser'", TextView.class);
        tvAddUserView = view1;
        // Forwards the clicked view so onViewClicked can switch on its id.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        GroupingCreateActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Set to null before the fields are cleared, so any later call hits the check above and
        // throws.
        this.target = null;

        target.mEtTextEditView = null;
        target.mIvClearTextView = null;
        target.mFlGroupName = null;
        target.mTvAddUser = null;

        // Each anonymous listener captures target, so removing the listeners drops their hold on
        // the fragment.
        ivClearTextView.setOnClickListener(null);
        ivClearTextView = null;
        tvAddUserView.setOnClickListener(null);
        tvAddUserView = null;
    }
}
