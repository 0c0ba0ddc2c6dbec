/*
 * Wires a RechargeActivity to its inflated layout. The constructor looks up eleven views by id and
 * stores them in the activity's fields. It also attaches click listeners to the bank-card
 * container, the clear icon and the button. unbind reverses this once: it nulls every field and
 * detaches those three listeners.
 */
package me.allator.ui.hui.wallet_public.recharge;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a null here means the bindings were already
   * released.
   */
  private RechargeActivity target;

  /**
   * The views that got a listener are kept here as well, so unbind can still remove their
   * listeners after the activity's fields are nulled.
   */
  private View boundSelectBankCardView;

  private View boundClearView;

  private View boundBtnView;

  public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field when the id is absent from source. A
    // layout missing any of these ids therefore fails at binding time instead of leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.containerSelectBankCard, "field 'containerSelectBankCard' and method 'onClick'");
    target.containerSelectBankCard = view;
    boundSelectBankCardView = view;
    // The debouncing listener collapses rapid repeat clicks. All three listeners forward to the
    // same onClick, which gets the clicked view so it can tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.ivBankIcon = Utils.findRequiredViewAsType(source, R.id.ivBankIcon, "field 'ivBankIcon'", ImageView.class);
    target.tvBankNameAndNumber = Utils.findRequiredViewAsType(source, R.id.tvBankNameAndNumber, "field 'tvBankNameAndNumber'", MryTextView.class);
    target.tvBankLimitMoney = Utils.findRequiredViewAsType(source, R.id.tvBankLimitMoney, "field 'tvBankLimitMoney'", MryTextView.class);
    target.ivArrowRight = Utils.findRequiredViewAsType(source, R.id.ivArrowRight, "field 'ivArrowRight'", ImageView.class);
    target.containerEtRecharge = Utils.findRequiredView(source, R.id.containerEtRecharge, "field 'containerEtRecharge'");
    target.tvRechargeMoneyAmount = Utils.findRequiredViewAsType(source, R.id.tvRechargeMoneyAmount, "field 'tvRechargeMoneyAmount'", MryTextView.class);
    target.tvMoneyUnit = Utils.findRequiredViewAsType(source, R.id.tvMoneyUnit, "field 'tvMoneyUnit'", MryTextView.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", MryEditText.class);
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onClick'");
    // castView checks that the view already found for the listener is an ImageView, so the lookup
    // is not repeated.
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    boundClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onClick'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", MryRoundButton.class);
    boundBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // A second call to unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerSelectBankCard = null;
    target.ivBankIcon = null;
    target.tvBankNameAndNumber = null;
    target.tvBankLimitMoney = null;
    target.ivArrowRight = null;
    target.containerEtRecharge = null;
    target.tvRechargeMoneyAmount = null;
    target.tvMoneyUnit = null;
    target.etMoney = null;
    target.ivClear = null;
    target.btn = null;

    // Clearing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer keep it reachable.
    boundSelectBankCardView.setOnClickListener(null);
    boundSelectBankCardView = null;
    boundClearView.setOnClickListener(null);
    boundClearView = null;
    boundBtnView.setOnClickListener(null);
    boundBtnView = null;
  }
}
