/*
 * Connects the @BindView fields of WalletAccountBeenFrozenActivity to views in a source layout and
 * clears them again. The constructor looks up each id in source and casts the view to the field's
 * type. Utils.findRequiredViewAsType throws an exception naming the field when a view is missing
 * or has the wrong type.
 */
package me.allator.ui.hui.wallet_public;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryRoundButton;
import me.allator.ui.hviews.MryTextView;

public class WalletAccountBeenFrozenActivity_ViewBinding implements Unbinder {
    private WalletAccountBeenFrozenActivity target;

    public WalletAccountBeenFrozenActivity_ViewBinding(WalletAccountBeenFrozenActivity target, View source) {
        this.target = target;

        target.ivStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'ivStatus'", ImageView.class);
        target.tvStatusDes = Utils.findRequiredViewAsType(source, R.id.tvStatusDes, "field 'tvStatusDes'", MryTextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", MryTextView.class);
        target.btnContactService = Utils.findRequiredViewAsType(source, R.id.btnContactService, "field 'btnContactService'", MryRoundButton.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", MryRoundButton.class);
    }

    @Override
    public void unbind() {
        WalletAccountBeenFrozenActivity target = this.target;
        // unbind can run only once: it nulls target first, so a second call finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivStatus = null;
        target.tvStatusDes = null;
        target.tvContent = null;
        target.btnContactService = null;
        target.btnBack = null;
    }
}
