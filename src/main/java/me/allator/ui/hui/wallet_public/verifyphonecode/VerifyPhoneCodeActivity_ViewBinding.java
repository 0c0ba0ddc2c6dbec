/*
 * Binds VerifyPhoneCodeActivity's seven view fields from the inflated layout and sends clicks on
 * tvSendCode and btn to its onClick. Each lookup is required and names its field and method in the
 * message, so a missing or mistyped view reports which binding failed. The two clickable views are
 * also kept in fields here so unbind can remove their listeners after the activity's fields are
 * nulled. unbind works once; a second call throws IllegalStateException.
 */
package me.allator.ui.hui.wallet_public.verifyphonecode;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class VerifyPhoneCodeActivity_ViewBinding implements Unbinder {
  private VerifyPhoneCodeActivity target;

  /**
   * Kept tvSendCode view; its listener forwards to onClick, which treats any id other than btn as
   * a request for a new code.
   */
  private View view7f090474;

  private View view7f090066;

  public VerifyPhoneCodeActivity_ViewBinding(final VerifyPhoneCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvReceivedPhone = Utils.findRequiredViewAsType(source, R.id.tvReceivedPhone, "field 'tvReceivedPhone'", MryTextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", MryTextView.class);
    target.containerVerifyPhoneCode = Utils.findRequiredView(source, R.id.containerVerifyPhoneCode, "field 'containerVerifyPhoneCode'");
    target.tvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tvVerifyCode, "field 'tvVerifyCode'", MryTextView.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.etVerifyCode, "field 'etVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSendCode, "field 'tvSendCode' and method 'onClick'");
    target.tvSendCode = Utils.castView(view, R.id.tvSendCode, "field 'tvSendCode'", MryTextView.class);
    view7f090474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onClick'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", MryRoundButton.class);
    view7f090066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyPhoneCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second unbind fails at the null check without
    // touching any field.
    this.target = null;

    target.tvReceivedPhone = null;
    target.tvTips = null;
    target.containerVerifyPhoneCode = null;
    target.tvVerifyCode = null;
    target.etVerifyCode = null;
    target.tvSendCode = null;
    target.btn = null;

    view7f090474.setOnClickListener(null);
    view7f090474 = null;
    view7f090066.setOnClickListener(null);
    view7f090066 = null;
  }
}
