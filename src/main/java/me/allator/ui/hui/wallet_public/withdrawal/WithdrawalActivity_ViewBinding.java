/*
 * Binds the views of the withdrawal form layout onto the matching WithdrawalActivity fields and
 * sends clicks on three of them to that activity's onClick. The constructor looks up each view by
 * id in the source view and casts it where a specific type is needed. The three clickable views
 * are also kept in this object's own fields, because unbind clears the target's fields before it
 * detaches their listeners. unbind may run only once; a second call throws.
 */
package me.allator.ui.hui.wallet_public.withdrawal;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class WithdrawalActivity_ViewBinding implements Unbinder {
  private WithdrawalActivity target;

  /**
   * The three clickable views. They are held here so unbind can still reach them after it has set
   * the target's fields to null.
   */
  private View view7f0900ad;
  private View view7f09017a;
  private View view7f090066;

  /**
   * Each lookup is required: if an id is missing from the source view, or the view has the wrong
   * type, the lookup throws with the quoted field description instead of leaving the field null.
   */
  public WithdrawalActivity_ViewBinding(final WithdrawalActivity target, View source) {
    this.target = target;

    View view;
    target.tvWithdrawalToBankCard = Utils.findRequiredViewAsType(source, R.id.tvWithdrawalToBankCard, "field 'tvWithdrawalToBankCard'", MryTextView.class);
    view = Utils.findRequiredView(source, R.id.containerSelectBankCard, "field 'containerSelectBankCard' and method 'onClick'");
    target.containerSelectBankCard = view;
    view7f0900ad = view;
    // The debouncing listener ignores a repeat click until its re-enable has been posted to the
    // main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivBankIcon = Utils.findRequiredViewAsType(source, R.id.ivBankIcon, "field 'ivBankIcon'", ImageView.class);
    target.tvBankNameAndNumber = Utils.findRequiredViewAsType(source, R.id.tvBankNameAndNumber, "field 'tvBankNameAndNumber'", MryTextView.class);
    target.tvBankLimitMoney = Utils.findRequiredViewAsType(source, R.id.tvBankLimitMoney, "field 'tvBankLimitMoney'", MryTextView.class);
    target.ivArrowRight = Utils.findRequiredViewAsType(source, R.id.ivArrowRight, "field 'ivArrowRight'", ImageView.class);
    target.containerEtRecharge = Utils.findRequiredView(source, R.id.containerEtRecharge, "field 'containerEtRecharge'");
    target.tvWithdrawalMoneyAmount = Utils.findRequiredViewAsType(source, R.id.tvWithdrawalMoneyAmount, "field 'tvWithdrawalMoneyAmount'", MryTextView.class);
    target.tvMoneyUnit = Utils.findRequiredViewAsType(source, R.id.tvMoneyUnit, "field 'tvMoneyUnit'", MryTextView.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", MryEditText.class);
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onClick'");
    // castView checks that the view found as the clear icon is an ImageView before it is stored,
    // and fails with the given description if not.
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    view7f09017a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.containerBalance = Utils.findRequiredView(source, R.id.containerBalance, "field 'containerBalance'");
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", MryTextView.class);
    target.tvReminderError = Utils.findRequiredViewAsType(source, R.id.tvReminderError, "field 'tvReminderError'", MryTextView.class);
    // The submit button gets the same onClick as the bank-card row and the clear icon, so onClick
    // must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onClick'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", MryRoundButton.class);
    view7f090066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawalActivity target = this.target;
    // A null target means unbind has already run, so a second call is rejected here instead of
    // failing on the nulled click views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWithdrawalToBankCard = null;
    target.containerSelectBankCard = null;
    target.ivBankIcon = null;
    target.tvBankNameAndNumber = null;
    target.tvBankLimitMoney = null;
    target.ivArrowRight = null;
    target.containerEtRecharge = null;
    target.tvWithdrawalMoneyAmount = null;
    target.tvMoneyUnit = null;
    target.etMoney = null;
    target.ivClear = null;
    target.containerBalance = null;
    target.tvBalance = null;
    target.tvReminderError = null;
    target.btn = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which each
    // keep a reference to the activity.
    view7f0900ad.setOnClickListener(null);
    view7f0900ad = null;
    view7f09017a.setOnClickListener(null);
    view7f09017a = null;
    view7f090066.setOnClickListener(null);
    view7f090066 = null;
  }
}
