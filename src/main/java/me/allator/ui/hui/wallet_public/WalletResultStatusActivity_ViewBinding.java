/*
 * Binds the result screen's five views: the constructor looks up each id in source and stores it
 * in the target's field, failing if a view is missing or of the wrong type. unbind nulls those
 * fields and drops the target, so it may be called only once.
 */
package me.allator.ui.hui.wallet_public;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class WalletResultStatusActivity_ViewBinding implements Unbinder {
  private WalletResultStatusActivity target;

  public WalletResultStatusActivity_ViewBinding(WalletResultStatusActivity target, View source) {
    this.target = target;

    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'ivStatus'", ImageView.class);
    target.tvStatusDes = Utils.findRequiredViewAsType(source, R.id.tvStatusDes, "field 'tvStatusDes'", MryTextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", MryTextView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tvContent2, "field 'tvContent2'", MryTextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", MryRoundButton.class);
  }

  @Override
  public void unbind() {
    WalletResultStatusActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatus = null;
    target.tvStatusDes = null;
    target.tvContent = null;
    target.tvContent2 = null;
    target.btn = null;
  }
}
