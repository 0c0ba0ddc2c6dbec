/*
 * Binds the two description texts and the password field of SetOrModifyPayPasswordActivity by view
 * id and expected type, and sets the three fields back to null on unbind.
 */
package me.allator.ui.hui.wallet_public.password;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.allator.messenger.R;
import me.allator.ui.hviews.MryTextView;
import me.allator.ui.hviews.PasswordEditText;

public class SetOrModifyPayPasswordActivity_ViewBinding implements Unbinder {
    private SetOrModifyPayPasswordActivity target;

    public SetOrModifyPayPasswordActivity_ViewBinding(SetOrModifyPayPasswordActivity target, View source) {
        this.target = target;

        target.tvDescText = Utils.findRequiredViewAsType(source, R.id.tvDescText, "field 'tvDescText'", MryTextView.class);
        target.tvDescTextSub = Utils.findRequiredViewAsType(source, R.id.tvDescTextSub, "field 'tvDescTextSub'", MryTextView.class);
        target.etPayPassword = Utils.findRequiredViewAsType(source, R.id.etPayPassword, "field 'etPayPassword'", PasswordEditText.class);
    }

    @Override
    public void unbind() {
        SetOrModifyPayPasswordActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDescText = null;
        target.tvDescTextSub = null;
        target.etPayPassword = null;
    }
}
