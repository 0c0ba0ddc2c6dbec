/*
 * Binds BankCardDetailsActivity's view fields from the inflated layout and sends taps on the card
 * view and the confirm button to the single onViewClicked(View), which tells them apart by view
 * id. The two clickable views are kept in their own fields so unbind can remove their listeners;
 * unbind nulls every bound field and throws if called a second time.
 */
package me.allator.ui.hui.wallet_public.bankcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class BankCardDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; unbind uses it to detect a repeat call.
     */
    private BankCardDetailsActivity target;

    private View viewBankCard;
    private View viewConfirm;

    public BankCardDetailsActivity_ViewBinding(final BankCardDetailsActivity target, View source) {
        this.target = target;

        View view;
        target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
        target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'", TextView.class);
        target.mTvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'mTvCardType'", TextView.class);
        target.mTvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'mTvCardNumber'", MryTextView.class);
        // The card view is bound as a plain View with no cast, because the field type is View.
        view = Utils.findRequiredView(source, R.id.cv_bank_card, "field 'mCvBankCard' and method 'onViewClicked'");
        target.mCvBankCard = view;
        viewBankCard = view;
        // DebouncingOnClickListener filters rapid repeat clicks before they reach the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // v is passed through so onViewClicked can switch on its id.
                target.onViewClicked(v);
            }
        });
        target.mCvCardDetails = Utils.findRequiredViewAsType(source, R.id.cv_card_details, "field 'mCvCardDetails'", CardView.class);
        target.mTvSingleLimit = Utils.findRequiredViewAsType(source, R.id.tv_single_limit, "field 'mTvSingleLimit'", MryTextView.class);
        target.mTvDayLimit = Utils.findRequiredViewAsType(source, R.id.tv_day_limit, "field 'mTvDayLimit'", MryTextView.class);
        target.tvLimitTitle = Utils.findRequiredViewAsType(source, R.id.tvLimitTitle, "field 'tvLimitTitle'", MryTextView.class);
        target.tvSingleLimitTitle = Utils.findRequiredViewAsType(source, R.id.tvSingleLimitTitle, "field 'tvSingleLimitTitle'", MryTextView.class);
        target.tvDayLimitTitle = Utils.findRequiredViewAsType(source, R.id.tvDayLimitTitle, "field 'tvDayLimitTitle'", MryTextView.class);
        target.tvBankCardUnavailableReason = Utils.findRequiredViewAsType(source, R.id.tvBankCardUnavailableReason, "field 'tvBankCardUnavailableReason'", MryTextView.class);
        // The confirm view is found as a View, then castView checks that it is a MryRoundButton
        // before it is stored in btn.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'btn' and method 'onViewClicked'");
        target.btn = Utils.castView(view, R.id.tv_confirm, "field 'btn'", MryRoundButton.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BankCardDetailsActivity target = this.target;
        // The target is read into a local and the field cleared before the views are nulled, so a
        // second call fails fast with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvLogo = null;
        target.mTvBankName = null;
        target.mTvCardType = null;
        target.mTvCardNumber = null;
        target.mCvBankCard = null;
        target.mCvCardDetails = null;
        target.mTvSingleLimit = null;
        target.mTvDayLimit = null;
        target.tvLimitTitle = null;
        target.tvSingleLimitTitle = null;
        target.tvDayLimitTitle = null;
        target.tvBankCardUnavailableReason = null;
        target.btn = null;

        // Listeners are removed through the saved views, not the target fields, because those
        // fields were just set to null.
        viewBankCard.setOnClickListener(null);
        viewBankCard = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
