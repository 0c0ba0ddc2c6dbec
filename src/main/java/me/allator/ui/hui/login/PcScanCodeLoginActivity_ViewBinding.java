/*
 * Binds the fragment's annotated view fields from an inflated layout and wires the agree, cancel
 * and back views to onViewClicked through debounced click listeners. Each lookup is required, so a
 * missing id or wrong view type throws during construction. unbind reverses this by clearing the
 * fields and listeners, and it may be called only once.
 */
package me.allator.ui.hui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.components.BackupImageView;

public class PcScanCodeLoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the bindings as already released.
   */
  private PcScanCodeLoginActivity target;

  /**
   * Kept only so unbind can detach their click listeners.
   */
  private View tvAgreeLoginView;
  private View tvCancelLoginView;
  private View rlBackView;

  public PcScanCodeLoginActivity_ViewBinding(PcScanCodeLoginActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.bivAvatar = Utils.findRequiredViewAsType(source, R.id.biv_avatar, "field 'bivAvatar'", BackupImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The agree view is both a field and a click target, so it is found untyped, then cast, then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tv_agree_login, "field 'tvAgreeLogin' and method 'onViewClicked'");
    target.tvAgreeLogin = Utils.castView(view, R.id.tv_agree_login, "field 'tvAgreeLogin'", TextView.class);
    tvAgreeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvAuthInfo = Utils.findRequiredViewAsType(source, R.id.tv_auth_info, "field 'tvAuthInfo'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_login, "field 'tvCancelLogin' and method 'onViewClicked'");
    target.tvCancelLogin = Utils.castView(view, R.id.tv_cancel_login, "field 'tvCancelLogin'", TextView.class);
    tvCancelLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
    // rl_back has no field in the fragment; it is bound only for clicks, which onViewClicked maps
    // to finishFragment.
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onViewClicked'");
    rlBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PcScanCodeLoginActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.bivAvatar = null;
    target.tvName = null;
    target.tvAgreeLogin = null;
    target.tvAuthInfo = null;
    target.ivBack = null;
    target.llBack = null;
    target.tvCancelLogin = null;
    target.rlTitleBar = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous click
    // handlers.
    tvAgreeLoginView.setOnClickListener(null);
    tvAgreeLoginView = null;
    tvCancelLoginView.setOnClickListener(null);
    tvCancelLoginView = null;
    rlBackView.setOnClickListener(null);
    rlBackView = null;
  }
}
