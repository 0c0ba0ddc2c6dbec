/*
 * Connects AddBankCardStepTwoEnterCardInfoActivity's fields to views in an inflated layout and
 * sends clicks on five of them to onViewClicked. The constructor finds each required view and
 * casts it to its field type. It keeps the clicked views in fields so that unbind can later detach
 * their listeners. unbind clears the activity's fields and may run only once.
 */
package me.allator.ui.hui.wallet_public.bankcard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryCheckBox;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class AddBankCardStepTwoEnterCardInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; null means the bindings are already
     * cleared.
     */
    private AddBankCardStepTwoEnterCardInfoActivity target;

    /**
     * These are kept only so unbind can remove the click listeners. In order, they hold the bank
     * name, card type, checkbox, confirm button and agreement views.
     */
    private View view7f0904b9;
    private View view7f0904c7;
    private View view7f090088;
    private View view7f09007d;
    private View view7f090578;

    public AddBankCardStepTwoEnterCardInfoActivity_ViewBinding(AddBankCardStepTwoEnterCardInfoActivity target, View source) {
        this.target = target;

        View view;
        // If the id is missing or the view has a different type, the lookup fails with the quoted
        // field description, so layout mismatches show up when binding.
        target.tvReminderTips = Utils.findRequiredViewAsType(source, R.id.tvReminderTips, "field 'tvReminderTips'", MryTextView.class);
        target.mTvBankNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_bank_name_title, "field 'mTvBankNameTitle'", MryTextView.class);
        // A clicked view is found once and cast to its field. It is then given a
        // DebouncingOnClickListener, which ignores repeat clicks that come too quickly and
        // forwards the rest to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_bank_name, "field 'mTvBankName' and method 'onViewClicked'");
        target.mTvBankName = Utils.castView(view, R.id.tv_bank_name, "field 'mTvBankName'", MryTextView.class);
        view7f0904b9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'mTvTypeTitle'", MryTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_card_type, "field 'mTvCardType' and method 'onViewClicked'");
        target.mTvCardType = Utils.castView(view, R.id.tv_card_type, "field 'mTvCardType'", MryTextView.class);
        view7f0904c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvOpenBankTitle = Utils.findRequiredViewAsType(source, R.id.tvOpenBankTitle, "field 'tvOpenBankTitle'", MryTextView.class);
        target.etOpenBank = Utils.findRequiredViewAsType(source, R.id.etOpenBank, "field 'etOpenBank'", MryEditText.class);
        view = Utils.findRequiredView(source, R.id.cb, "field 'cb' and method 'onViewClicked'");
        target.cb = Utils.castView(view, R.id.cb, "field 'cb'", MryCheckBox.class);
        view7f090088 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", MryRoundButton.class);
        view7f09007d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'mTvUserAgreement' and method 'onViewClicked'");
        target.mTvUserAgreement = Utils.castView(view, R.id.tv_user_agreement, "field 'mTvUserAgreement'", MryTextView.class);
        view7f090578 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddBankCardStepTwoEnterCardInfoActivity target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvReminderTips = null;
        target.mTvBankNameTitle = null;
        target.mTvBankName = null;
        target.mTvTypeTitle = null;
        target.mTvCardType = null;
        target.tvOpenBankTitle = null;
        target.etOpenBank = null;
        target.cb = null;
        target.mBtnConfirm = null;
        target.mTvUserAgreement = null;

        // Clearing the listeners stops these views from holding the activity through the anonymous
        // listener classes.
        view7f0904b9.setOnClickListener(null);
        view7f0904b9 = null;
        view7f0904c7.setOnClickListener(null);
        view7f0904c7 = null;
        view7f090088.setOnClickListener(null);
        view7f090088 = null;
        view7f09007d.setOnClickListener(null);
        view7f09007d = null;
        view7f090578.setOnClickListener(null);
        view7f090578 = null;
    }
}
