/*
 * Wires the views of GroupingAndRemarksActivity's layout to its fields and click handler, and
 * later undoes that wiring. The constructor looks up each required view in source, casts it to the
 * field's type and stores it on the target. The group row and the clear icon also get debounced
 * click listeners that forward to onViewClicked. unbind may be called once: it clears the fields
 * and detaches the two listeners it kept references to.
 */
package me.allator.ui.hui.contacts;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryTextView;

/**
 * Class: 设置分组和备注
 */
public class GroupingAndRemarksActivity_ViewBinding implements Unbinder {
    private GroupingAndRemarksActivity target;

    /**
     * Kept only so unbind can remove the listeners set on these two views.
     */
    private View llGroupNameView;
    private View ivClearTextView;

    public GroupingAndRemarksActivity_ViewBinding(final GroupingAndRemarksActivity target, View source) {
        this.target = target;

        target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", MryTextView.class);
        // The description string names the field and the method, and appears in the error raised
        // when the id is missing from the layout.
        View view = Utils.findRequiredView(source, R.id.ll_group_name, "field 'mLlGroupName' and method 'onViewClicked'");
        target.mLlGroupName = Utils.castView(view, R.id.ll_group_name, "field 'mLlGroupName'", LinearLayout.class);
        llGroupNameView = view;
        // DebouncingOnClickListener ignores clicks that follow too quickly after one it has
        // accepted, so a double tap does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        View view1 = Utils.findRequiredView(source, R.id.ivClearTextView, "field 'mIvClearTextView' and method 'onViewClicked'");
        target.mIvClearTextView = Utils.castView(view1, R.id.ivClearTextView, "field 'mIvClearTextView'", ImageView.class);
        ivClearTextView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mFlRemarks = Utils.findRequiredViewAsType(source, R.id.fl_remarks, "field 'mFlRemarks'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        GroupingAndRemarksActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvGroupName = null;
        target.mLlGroupName = null;
        target.mEtRemarks = null;
        target.mIvClearTextView = null;
        target.mFlRemarks = null;

        llGroupNameView.setOnClickListener(null);
        llGroupNameView = null;
        ivClearTextView.setOnClickListener(null);
        ivClearTextView = null;
    }
}
