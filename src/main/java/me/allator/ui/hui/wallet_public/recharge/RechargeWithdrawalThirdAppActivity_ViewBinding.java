/*
 * Binds the six views of a RechargeWithdrawalThirdAppActivity by id into its fields and nulls them
 * again on unbind. No click listeners are attached here, so nothing else needs detaching.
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

public class RechargeWithdrawalThirdAppActivity_ViewBinding implements Unbinder {
  private RechargeWithdrawalThirdAppActivity target;

  public RechargeWithdrawalThirdAppActivity_ViewBinding(RechargeWithdrawalThirdAppActivity target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type. After construction, every one of these fields is therefore non-null.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerListView.class);
    target.tvTargetAccountPhone = Utils.findRequiredViewAsType(source, R.id.tvTargetAccountPhone, "field 'tvTargetAccountPhone'", MryTextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", MryTextView.class);
    target.etEnterAmount = Utils.findRequiredViewAsType(source, R.id.etEnterAmount, "field 'etEnterAmount'", MryEditText.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", MryTextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", MryRoundButton.class);
  }

  @Override
  public void unbind() {
    RechargeWithdrawalThirdAppActivity target = this.target;
    // A second unbind throws instead of doing nothing. The target reference is dropped before its
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.tvTargetAccountPhone = null;
    target.tvBalance = null;
    target.etEnterAmount = null;
    target.tvTips = null;
    target.btn = null;
  }
}
