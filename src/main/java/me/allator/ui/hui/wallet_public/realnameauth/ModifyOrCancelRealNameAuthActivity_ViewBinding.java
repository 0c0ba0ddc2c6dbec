/*
 * Connects the activity's annotated fields to views in the inflated layout and routes
 * confirm-button clicks to onViewClicked. unbind reverses all of this exactly once. The binding
 * must be created after the layout exists and before the activity touches those fields.
 */
package me.allator.ui.hui.wallet_public.realnameauth;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class ModifyOrCancelRealNameAuthActivity_ViewBinding implements Unbinder {
    private ModifyOrCancelRealNameAuthActivity target;

    /**
     * The confirm button is kept here so unbind can detach its click listener.
     */
    private View view7f09007d;

    public ModifyOrCancelRealNameAuthActivity_ViewBinding(final ModifyOrCancelRealNameAuthActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has the wrong type, so a
        // layout change fails on binding rather than later.
        target.mRlRealNameInfo = Utils.findRequiredViewAsType(source, R.id.rl_real_name_info, "field 'mRlRealNameInfo'", RelativeLayout.class);
        target.mTvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'mTvNameTitle'", MryTextView.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mTvNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_number_title, "field 'mTvNumberTitle'", MryTextView.class);
        target.mEtIdCardNumber = Utils.findRequiredViewAsType(source, R.id.et_id_card_number, "field 'mEtIdCardNumber'", EditText.class);
        target.mLlDisableReason = Utils.findRequiredViewAsType(source, R.id.ll_disable_reason, "field 'mLlDisableReason'", LinearLayout.class);
        target.mTvReasonTitle = Utils.findRequiredViewAsType(source, R.id.tv_reason_title, "field 'mTvReasonTitle'", TextView.class);
        // The button is looked up once and serves as both the mBtnConfirm field and the click
        // source.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", MryRoundButton.class);
        view7f09007d = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not start two
        // verification requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mRvReasons = Utils.findRequiredViewAsType(source, R.id.rv_reasons, "field 'mRvReasons'", RecyclerListView.class);
    }

    @Override
    public void unbind() {
        ModifyOrCancelRealNameAuthActivity target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected after teardown; the activity must not use
        // them afterwards.
        target.mRlRealNameInfo = null;
        target.mTvNameTitle = null;
        target.mEtName = null;
        target.mTvNumberTitle = null;
        target.mEtIdCardNumber = null;
        target.mLlDisableReason = null;
        target.mTvReasonTitle = null;
        target.mBtnConfirm = null;
        target.mRvReasons = null;

        view7f09007d.setOnClickListener(null);
        view7f09007d = null;
    }
}
