/*
 * Binds the two round buttons of SelectRechargeOrWithdrawalWayActivity from an inflated view tree
 * and sends their clicks to the activity's single onClick. The constructor looks up each required
 * view, casts it into the activity field, keeps its own reference to it and installs a debouncing
 * click listener. unbind then clears the activity fields and removes the listeners through those
 * kept references. unbind works once per binding, since a second call finds target null and
 * throws.
 */
package me.allator.ui.hui.wallet_public.recharge;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryRoundButton;

public class SelectRechargeOrWithdrawalWayActivity_ViewBinding implements Unbinder {
  private SelectRechargeOrWithdrawalWayActivity target;

  /**
   * Kept reference to the btnWeChat view so unbind can still detach its listener after the
   * activity field has been nulled.
   */
  private View view7f09007c;

  private View view7f090067;

  public SelectRechargeOrWithdrawalWayActivity_ViewBinding(final SelectRechargeOrWithdrawalWayActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnWeChat, "field 'btnWeChat' and method 'onClick'");
    target.btnWeChat = Utils.castView(view, R.id.btnWeChat, "field 'btnWeChat'", MryRoundButton.class);
    view7f09007c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAliPay, "field 'btnAliPay' and method 'onClick'");
    target.btnAliPay = Utils.castView(view, R.id.btnAliPay, "field 'btnAliPay'", MryRoundButton.class);
    view7f090067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectRechargeOrWithdrawalWayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnWeChat = null;
    target.btnAliPay = null;

    view7f09007c.setOnClickListener(null);
    view7f09007c = null;
    view7f090067.setOnClickListener(null);
    view7f090067 = null;
  }
}
