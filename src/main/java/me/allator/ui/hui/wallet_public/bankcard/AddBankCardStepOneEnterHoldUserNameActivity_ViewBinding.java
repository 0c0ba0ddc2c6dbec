/*
 * Connects an AddBankCardStepOneEnterHoldUserNameActivity to the views of an inflated layout by
 * assigning each view found by resource id to the matching field. Two of those views, the confirm
 * button and the camera icon, get click listeners that forward to target.onViewClicked. It keeps
 * those two views so unbind can remove their listeners. unbind then clears every assigned field so
 * the activity no longer holds the views.
 */
package me.allator.ui.hui.wallet_public.bankcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.cells.DividerCell;
import me.allator.ui.hviews.MryEditText;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class AddBankCardStepOneEnterHoldUserNameActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call detects this and throws.
   */
  private AddBankCardStepOneEnterHoldUserNameActivity target;

  /**
   * Kept only so unbind can detach the confirm button's listener.
   */
  private View view7f09007d;

  /**
   * Kept only so unbind can detach the camera icon's listener.
   */
  private View view7f090179;

  public AddBankCardStepOneEnterHoldUserNameActivity_ViewBinding(
      final AddBankCardStepOneEnterHoldUserNameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type, so a layout change fails here instead of leaving a null field.
    target.tvReminderTips = Utils.findRequiredViewAsType(source, R.id.tvReminderTips, "field 'tvReminderTips'", MryTextView.class);
    target.mTvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'mTvNameTitle'", MryTextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", MryEditText.class);
    target.mTvBankCardNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_bank_card_number_title, "field 'mTvBankCardNumberTitle'", MryTextView.class);
    target.mEtBankCardNumber = Utils.findRequiredViewAsType(source, R.id.et_bank_card_number, "field 'mEtBankCardNumber'", MryEditText.class);
    // The same view is stored both as mBtnConfirm and in view7f09007d, so its listener can be
    // cleared later.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", MryRoundButton.class);
    view7f09007d = view;
    // The debouncing listener drops rapid repeated taps before calling onViewClicked; the handler
    // tells the two clickable views apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvIdCardNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_id_card_number_title, "field 'mTvIdCardNumberTitle'", MryTextView.class);
    target.mEtIdCardNumber = Utils.findRequiredViewAsType(source, R.id.et_id_card_number, "field 'mEtIdCardNumber'", MryEditText.class);
    target.mLlIdCardCell = Utils.findRequiredViewAsType(source, R.id.ll_id_card_cell, "field 'mLlIdCardCell'", LinearLayout.class);
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'mDivider'", DividerCell.class);
    target.mLlInputGroup = Utils.findRequiredViewAsType(source, R.id.ll_input_group, "field 'mLlInputGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivCamera, "field 'ivCamera' and method 'onViewClicked'");
    target.ivCamera = Utils.castView(view, R.id.ivCamera, "field 'ivCamera'", ImageView.class);
    view7f090179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddBankCardStepOneEnterHoldUserNameActivity target = this.target;
    // Calling unbind twice is an error, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReminderTips = null;
    target.mTvNameTitle = null;
    target.mEtName = null;
    target.mTvBankCardNumberTitle = null;
    target.mEtBankCardNumber = null;
    target.mBtnConfirm = null;
    target.mTvIdCardNumberTitle = null;
    target.mEtIdCardNumber = null;
    target.mLlIdCardCell = null;
    target.mDivider = null;
    target.mLlInputGroup = null;
    target.ivCamera = null;

    // Removing the listeners drops the anonymous classes' references to the target activity.
    view7f09007d.setOnClickListener(null);
    view7f09007d = null;
    view7f090179.setOnClickListener(null);
    view7f090179 = null;
  }
}
