/*
 * Wires ThirdLoginAuthActivity's annotated view fields and its click handler to views found under
 * a root view, and undoes that wiring in unbind. The activity constructor searches from the
 * window's decor view, while the two-argument form searches from any given view.
 */
package me.allator.ui.hui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.components.BackupImageView;

public class ThirdLoginAuthActivity_ViewBinding implements Unbinder {
  private ThirdLoginAuthActivity target;

  private View viewAgreeLogin;
  private View viewBack;

  public ThirdLoginAuthActivity_ViewBinding(ThirdLoginAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThirdLoginAuthActivity_ViewBinding(final ThirdLoginAuthActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.bivAvatar = Utils.findRequiredViewAsType(source, R.id.biv_avatar, "field 'bivAvatar'", BackupImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAuthInfo = Utils.findRequiredViewAsType(source, R.id.tv_auth_info, "field 'tvAuthInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_agree_login, "field 'tvAgreeLogin' and method 'onViewClicked'");
    target.tvAgreeLogin = Utils.castView(view, R.id.tv_agree_login, "field 'tvAgreeLogin'", TextView.class);
    // Clicked views are kept so unbind can remove their listeners later.
    viewAgreeLogin = view;
    // DebouncingOnClickListener drops clicks until the main thread has handled the previous one,
    // so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // rl_back has no field on the activity; only the view is kept for its click listener.
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ThirdLoginAuthActivity target = this.target;
    // A second unbind is an error, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bivAvatar = null;
    target.tvName = null;
    target.tvAuthInfo = null;
    target.tvAgreeLogin = null;
    target.llBack = null;
    target.ivBack = null;
    target.tvTitle = null;

    // Removing the listeners stops the views from holding a reference back to the activity.
    viewAgreeLogin.setOnClickListener(null);
    viewAgreeLogin = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
