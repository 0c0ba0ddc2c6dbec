/*
 * Binds the six views of the pay password user info screen into the target's fields by id; each
 * lookup fails if the view is missing or has another type. unbind nulls those fields and can run
 * only once.
 */
package me.allator.ui.hui.wallet_public.password;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class PayPasswordStepOneEnterUserInfoActivity_ViewBinding implements Unbinder {
  private PayPasswordStepOneEnterUserInfoActivity target;

  public PayPasswordStepOneEnterUserInfoActivity_ViewBinding(PayPasswordStepOneEnterUserInfoActivity target, View source) {
    this.target = target;

    target.tvTopTips = Utils.findRequiredViewAsType(source, R.id.tvTopTips, "field 'tvTopTips'", MryTextView.class);
    target.tvNameTitle = Utils.findRequiredViewAsType(source, R.id.tvNameTitle, "field 'tvNameTitle'", MryTextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", MryEditText.class);
    target.tvIdCardNumberTitle = Utils.findRequiredViewAsType(source, R.id.tvIdCardNumberTitle, "field 'tvIdCardNumberTitle'", MryTextView.class);
    target.etIdCardNumber = Utils.findRequiredViewAsType(source, R.id.etIdCardNumber, "field 'etIdCardNumber'", MryEditText.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", MryRoundButton.class);
  }

  @Override
  public void unbind() {
    PayPasswordStepOneEnterUserInfoActivity target = this.target;
    // A second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopTips = null;
    target.tvNameTitle = null;
    target.etName = null;
    target.tvIdCardNumberTitle = null;
    target.etIdCardNumber = null;
    target.btn = null;
  }
}
