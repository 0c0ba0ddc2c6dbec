/*
 * Lays out a rounded white card with a title, an optional service-charge line, a PasswordEditText
 * and a hidden red error line, appended in that order. When the field reports a finished entry,
 * onInput first offers it to the CallBack. Unless the callback claims it, the password is
 * encrypted with AesUtils.encrypt and sent as a check_password payment request through the
 * fragment's ConnectionsManager. The reply is handled on the UI thread: a failure clears the field
 * and shows the error text, and then verifyResult is called.
 */
package me.allator.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLApiModel;
import me.allator.tgnet.TLJsonResolve;
import me.allator.tgnet.TLRPCWallet;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.hui.wallet.utils.WalletErrorUtil;
import me.allator.ui.hviews.PasswordEditText;
import me.allator.ui.utils.AesUtils;

/**
 * Asks for the six-digit pay password (with the service charge when one is set). The password goes
 * to the callback; when onInputFinished returns false the dialog checks it with the server itself
 * (check_password) and reports through verifyResult.
 */
public class PayPasswordWalletPublicDialog extends Dialog {

    public interface CallBack {
        /** Return true when the caller takes over the entered password. */
        boolean onInputFinished(String password);

        void verifyResult(boolean success, PayPasswordWalletPublicDialog dialog, String errorMessage);
    }

    /**
     * Supplies the ConnectionsManager and the classGuid that the verification request is bound to.
     */
    private final BaseFragment fragment;
    private final TextView tvServiceCharge;
    private final TextView tvError;
    private final PasswordEditText etPassword;
    private CallBack callBack;

    public PayPasswordWalletPublicDialog(Activity activity, BaseFragment fragment) {
        super(activity);
        this.fragment = fragment;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = AndroidUtilities.dp(20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), Theme.getColor(Theme.key_windowBackgroundWhite)));
        TextView title = text(activity, layout, Theme.key_windowBackgroundWhiteBlackText, 17);
        title.setText(LocaleController.getString(R.string.PleaseInputPayPassword));
        tvServiceCharge = text(activity, layout, Theme.key_windowBackgroundWhiteGrayText3, 14);
        tvServiceCharge.setVisibility(View.GONE);
        etPassword = new PasswordEditText(activity);
        layout.addView(etPassword, new LinearLayout.LayoutParams(AndroidUtilities.dp(270), AndroidUtilities.dp(45)));
        tvError = text(activity, layout, Theme.key_windowBackgroundWhiteRedText, 14);
        tvError.setVisibility(View.GONE);
        setContentView(layout);
        etPassword.setComparePassword(new PasswordEditText.OnPasswordListenerSimple() {
            @Override
            public void inputFinished(String content) {
                onInput(content);
            }
        });
    }

    /**
     * Creates a centered text view with the given theme color key and size in sp, plus 12dp of
     * bottom padding as spacing, and appends it to the layout, so call order sets the on-screen
     * order.
     */
    private static TextView text(Activity activity, LinearLayout layout, String colorKey, int sp) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Theme.getColor(colorKey));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(0, 0, 0, AndroidUtilities.dp(12));
        layout.addView(view);
        return view;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Fills the ServiceChargeAndExtra format with the given text and shows the line, which stays
     * hidden unless this is called.
     */
    public void setServiceChargeText(String text) {
        tvServiceCharge.setText(LocaleController.formatString("ServiceChargeAndExtra", R.string.ServiceChargeAndExtra, text));
        tvServiceCharge.setVisibility(View.VISIBLE);
    }

    private void onInput(String password) {
        // A true return means the caller handles the password itself, so no request is sent and
        // verifyResult is not called for this entry.
        if (callBack != null && callBack.onInputFinished(password)) {
            return;
        }
        TLRPCWallet.TL_paymentTrans req = new TLRPCWallet.Builder().setBusinessKeyAndId("check_password")
                .addParam("payPassWord", AesUtils.encrypt(password)).build();
        ConnectionsManager manager = fragment.getConnectionsManager();
        manager.bindRequestToGuid(manager.sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A transport error supplies its text directly; otherwise the parsed response model
            // gives a null message on success or its own message on failure.
            String message = error != null ? error.text : null;
            if (error == null) {
                TLApiModel model = TLJsonResolve.parse(response, null);
                message = model.isSuccess() ? null : model.message;
            }
            // Success needs both no transport error and no failure message, so an error that has
            // no text still counts as a failure.
            boolean success = error == null && message == null;
            if (!success) {
                // On failure the entered digits are cleared and the translated error is shown, so
                // the user can retry in the same dialog; closing the dialog is left to the
                // callback, which receives the dialog itself.
                etPassword.cleanPsd();
                tvError.setText(WalletErrorUtil.getErrorDescription(message));
                tvError.setVisibility(View.VISIBLE);
            }
            if (callBack != null) {
                callBack.verifyResult(success, this, success ? null : WalletErrorUtil.getErrorDescription(message));
            }
        })), fragment.getClassGuid());
    }
}
