/*
 * Maps error code strings from the wallet server to localized messages and shows them as a toast
 * or as a one-button dialog. getErrorDescription does all the mapping, and every other method
 * passes its result on. A new server code therefore needs a case in that method only.
 */
package me.allator.ui.hui.wallet.utils;

import android.text.TextUtils;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.components.toast.ToastUtils;

/** Turns the wallet server's error codes (TL_error.text or a reply's message) into text, toasts and dialogs. */
public class WalletErrorUtil {

    public static String getErrorDescription(String error) {
        // Null and empty both give the generic unknown-error text.
        if (TextUtils.isEmpty(error)) {
            return LocaleController.getString(R.string.WalletErrorUnknown);
        }
        // The check above is needed because a switch on a null String throws NullPointerException.
        // The cases match the code exactly, including letter case.
        switch (error) {
            case "PAY_PASSWORD_ERROR":
                return LocaleController.getString(R.string.WalletErrorPayPassword);
            case "PAY_PASSWORD_NOT_SET":
                return LocaleController.getString(R.string.WalletErrorPayPasswordNotSet);
            case "PAY_PASSWORD_ALREADY_SET":
                return LocaleController.getString(R.string.WalletErrorPayPasswordAlreadySet);
            case "PAY_PASSWORD_NOT_SAME":
                return LocaleController.getString(R.string.DiffNewPayPasswordTips);
            case "BALANCE_NOT_ENOUGH":
                return LocaleController.getString(R.string.BalanceIsNotEnough);
            case "AMOUNT_INVALID":
                return LocaleController.getString(R.string.WalletErrorAmount);
            case "SYSTEM_VERIFICATION_CODE_ERROR_SMS_CODE":
                return LocaleController.getString(R.string.WalletErrorSmsCode);
            case "SYSTEM_VERIFICATION_CODE_EXPIRED_SMS_COCE":
                return LocaleController.getString(R.string.WalletErrorSmsCodeExpired);
            case "REAL_NAME_NOT_MATCH":
                return LocaleController.getString(R.string.WalletErrorRealName);
            case "REAL_NAME_NOT_AUTH":
                return LocaleController.getString(R.string.WalletErrorNotAuth);
            case "REAL_NAME_CANNOT_CANCEL":
                return LocaleController.getString(R.string.DisableCancelTips);
            case "SAFETY_CODE_ERROR":
                return LocaleController.getString(R.string.WalletErrorSafetyCode);
            case "BANK_CARD_INVALID":
                return LocaleController.getString(R.string.WalletErrorBankCard);
            case "BANK_CARD_EXISTS":
                return LocaleController.getString(R.string.WalletErrorBankCardExists);
            case "BANK_CARD_NOT_FOUND":
                return LocaleController.getString(R.string.WalletErrorBankCardNotFound);
            case "ORDER_NOT_FOUND":
                return LocaleController.getString(R.string.WalletErrorOrder);
            case "ACCOUNT_FROZEN":
                return LocaleController.getString(R.string.FreezeTips);
            // Any code not listed above is put into the WalletErrorCode text, so unknown codes
            // still reach the user. Example: "FOO" gives that template filled with "FOO".
            default:
                return LocaleController.formatString("WalletErrorCode", R.string.WalletErrorCode, error);
        }
    }

    public static void parseErrorToast(String error) {
        ToastUtils.show(getErrorDescription(error));
    }

    public static void parseErrorToast(String prefix, String error) {
        // Example: prefix "Withdraw" with a null error gives "Withdraw: " followed by the
        // unknown-error text.
        ToastUtils.show(prefix + ": " + getErrorDescription(error));
    }

    public static void parseErrorDialog(BaseFragment fragment, String error) {
        // One OK button, cancelable, with no click action; when the fragment has no parent
        // Activity, nothing is shown.
        WalletDialogUtil.showSingleBtnWalletDialog(fragment, getErrorDescription(error), true, null);
    }

    /** Shows the wrong/unset pay password errors as a dialog; returns false for any other error. */
    public static boolean parsePayPasswordErrorDialog(BaseFragment fragment, String error) {
        // The literal's equals is called here, so a null error just returns false.
        if (!"PAY_PASSWORD_ERROR".equals(error) && !"PAY_PASSWORD_NOT_SET".equals(error)) {
            return false;
        }
        WalletDialogUtil.showSingleBtnWalletDialog(fragment, getErrorDescription(error), true, null);
        // True means a dialog was requested for this error; on false the error has not been shown.
        return true;
    }
}
