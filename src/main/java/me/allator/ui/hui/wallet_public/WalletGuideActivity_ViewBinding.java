/*
 * Assigns tvDes, btn and iv of WalletGuideActivity from the source view by id, and throws an
 * exception naming the field when a view is missing or has the wrong type. unbind nulls the
 * fields, and a second unbind throws because target is already cleared.
 */
package me.allator.ui.hui.wallet_public;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class WalletGuideActivity_ViewBinding implements Unbinder {
    private WalletGuideActivity target;

    public WalletGuideActivity_ViewBinding(WalletGuideActivity target, View source) {
        this.target = target;

        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", MryTextView.class);
        target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", MryRoundButton.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    }

    @Override
    public void unbind() {
        WalletGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDes = null;
        target.btn = null;
        target.iv = null;
    }
}
