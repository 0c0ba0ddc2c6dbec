/*
 * Binds BankCardActivity's three view fields from the inflated layout and routes confirm-button
 * taps to onViewClicked through a debouncing listener; unbind undoes both and may be called only
 * once.
 */
package me.allator.ui.hui.wallet_public.bankcard;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hviews.MryRoundButton;

public class BankCardActivity_ViewBinding implements Unbinder {
    private BankCardActivity target;

    private View viewBtnConfirm;

    public BankCardActivity_ViewBinding(final BankCardActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has another type, so
        // layout ids and field types must stay in step.
        target.mRvBankCard = Utils.findRequiredViewAsType(source, R.id.rv_bank_card, "field 'mRvBankCard'", RecyclerListView.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", MryRoundButton.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        BankCardActivity target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvBankCard = null;
        target.mBtnConfirm = null;
        target.mFlContainer = null;

        // Clearing the listener drops the anonymous class's reference to the activity.
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
    }
}
