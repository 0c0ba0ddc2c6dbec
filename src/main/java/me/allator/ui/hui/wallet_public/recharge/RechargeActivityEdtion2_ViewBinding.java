/*
 * Binds RechargeActivityEdtion2's nine view fields from its layout: two list views, an amount
 * field, a button and several text views. It adds no click listeners, so unbind only nulls the
 * fields and forgets the target. A second unbind call throws.
 */
package me.allator.ui.hui.wallet_public.recharge;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.components.RecyclerListView;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class RechargeActivityEdtion2_ViewBinding implements Unbinder {
  private RechargeActivityEdtion2 target;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here rather than later
   * with a null field.
   */
  public RechargeActivityEdtion2_ViewBinding(RechargeActivityEdtion2 target, View source) {
    this.target = target;

    // rvSelectMoney and rvPayWay are both bound as RecyclerListView; a plain RecyclerView in the
    // layout would fail the type check.
    target.rvSelectMoney = Utils.findRequiredViewAsType(source, R.id.rvSelectMoney, "field 'rvSelectMoney'", RecyclerListView.class);
    target.tvTargetAccountPhone = Utils.findRequiredViewAsType(source, R.id.tvTargetAccountPhone, "field 'tvTargetAccountPhone'", MryTextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", MryTextView.class);
    target.etEnterAmount = Utils.findRequiredViewAsType(source, R.id.etEnterAmount, "field 'etEnterAmount'", MryEditText.class);
    target.tvMoneyTips = Utils.findRequiredViewAsType(source, R.id.tvMoneyTips, "field 'tvMoneyTips'", MryTextView.class);
    target.rvPayWay = Utils.findRequiredViewAsType(source, R.id.rvPayWay, "field 'rvPayWay'", RecyclerListView.class);
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.tvWarning, "field 'tvWarning'", MryTextView.class);
    target.tvBottomTips = Utils.findRequiredViewAsType(source, R.id.tvBottomTips, "field 'tvBottomTips'", MryTextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", MryRoundButton.class);
  }

  @Override
  public void unbind() {
    RechargeActivityEdtion2 target = this.target;
    // target is nulled on the first call, so a repeated unbind throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSelectMoney = null;
    target.tvTargetAccountPhone = null;
    target.tvBalance = null;
    target.etEnterAmount = null;
    target.tvMoneyTips = null;
    target.rvPayWay = null;
    target.tvWarning = null;
    target.tvBottomTips = null;
    target.btn = null;
  }
}
