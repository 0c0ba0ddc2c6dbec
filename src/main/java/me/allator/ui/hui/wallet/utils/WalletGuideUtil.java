/*
 * Builds the wallet's prompt dialogs that steer the user to real-name authentication, bank card
 * binding or pay password setup, plus an alert for when a paid-after countdown has run out. The
 * five guide methods share one shape: they fetch a localized title and message, then pass them to
 * WalletDialogUtil.showWalletDialog with a Cancel label, an action label and a lambda that
 * presents the matching screen from the caller. The caller is typed as Object so that both
 * BaseFragment and BaseFmts hosts can use these methods, and each branch casts to its own type to
 * reach that type's presentFragment. The countdown alert instead builds its dialog through
 * AlertsCreator and finishes the calling fragment when the dialog is dismissed.
 */
package me.allator.ui.hui.wallet.utils;

import android.content.DialogInterface;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.components.AlertsCreator;
import me.allator.ui.fragments.BaseFmts;
import me.allator.ui.fragments.MeFragment;
import me.allator.ui.hui.wallet.BankCardSettingsActivity;
import me.allator.ui.hui.wallet.PayPasswordSettingActivity;
import me.allator.ui.hui.wallet.RealNameAuthActivity;

public class WalletGuideUtil {

    /**
     * 附上授权对话框
     */
    public static void goAuthSetting(Object fragmentOrFmts, boolean removeFragment, DialogInterface.OnDismissListener dismissListener) {
        String title = LocaleController.getString("AuthSetReminder", R.string.AuthSetReminder);
        String message = LocaleController.getString("AuthSetReminderMessageContent", R.string.AuthSetReminderMessageContent);
        // Any other object, including null, matches neither instanceof test, so nothing is shown
        // and no error is raised.
        if (fragmentOrFmts instanceof BaseFragment) {
            // The null argument fills the slot just before the action lambda. The lambda captures
            // removeFragment and passes it unchanged to presentFragment, together with a new
            // RealNameAuthActivity.
            WalletDialogUtil.showWalletDialog((BaseFragment) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ToAuth", R.string.ToAuth),
                    null, view -> ((BaseFragment) fragmentOrFmts).presentFragment(new RealNameAuthActivity(), removeFragment), dismissListener);
        } else if (fragmentOrFmts instanceof BaseFmts) {
            // Same dialog for a BaseFmts host, whose presentFragment receives the same kind of
            // screen and the same flag.
            WalletDialogUtil.showWalletDialog((BaseFmts) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ToAuth", R.string.ToAuth),
                    null, view -> ((BaseFmts) fragmentOrFmts).presentFragment(new RealNameAuthActivity(), removeFragment), dismissListener);
        }

    }

    /**
     * 附上授权结果为不通过的对话框
     */
    public static void goAuthSettingNotPass(Object fragmentOrFmts, boolean removeFragment, DialogInterface.OnDismissListener dismissListener) {
        String title = LocaleController.getString("AuthSetReminder", R.string.AuthSetReminder);
        // Differs from goAuthSetting only in its message and its ReAuth button label; the target
        // screen is still RealNameAuthActivity.
        String message = LocaleController.getString("ToastAuthIsNotPass", R.string.ToastAuthIsNotPass);
        if (fragmentOrFmts instanceof BaseFragment) {
            WalletDialogUtil.showWalletDialog((BaseFragment) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ReAuth", R.string.ReAuth),
                    null, view -> ((BaseFragment) fragmentOrFmts).presentFragment(new RealNameAuthActivity(), removeFragment), dismissListener);
        } else if (fragmentOrFmts instanceof BaseFmts) {
            WalletDialogUtil.showWalletDialog((BaseFmts) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ReAuth", R.string.ReAuth),
                    null, view -> ((BaseFmts) fragmentOrFmts).presentFragment(new RealNameAuthActivity(), removeFragment), dismissListener);
        }

    }

    /**
     * 附上绑定银行卡对话框
     */
    public static void goBindBankSetting(Object fragmentOrFmts, boolean removeFragment, DialogInterface.OnDismissListener dismissListener) {
        String title = LocaleController.getString("BankBindReminder", R.string.BankBindReminder);
        // Same pattern as goAuthSetting, but with bind-reminder texts, and the action opens
        // BankCardSettingsActivity.
        String message = LocaleController.getString("BankBindReminderMessageContent", R.string.BankBindReminderMessageContent);
        if (fragmentOrFmts instanceof BaseFragment) {
            WalletDialogUtil.showWalletDialog((BaseFragment) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ToBind", R.string.ToBind),
                    null, view -> ((BaseFragment) fragmentOrFmts).presentFragment(new BankCardSettingsActivity(), removeFragment), dismissListener);
        } else if (fragmentOrFmts instanceof BaseFmts) {
            WalletDialogUtil.showWalletDialog((BaseFmts) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ToBind", R.string.ToBind),
                    null, view -> ((BaseFmts) fragmentOrFmts).presentFragment(new BankCardSettingsActivity(), removeFragment), dismissListener);
        }

    }

    /**
     * 附上绑定银行卡结果为不通过的对话框
     */
    public static void goBindBankSettingNotPass(Object fragmentOrFmts, boolean removeFragment, DialogInterface.OnDismissListener dismissListener) {
        String title = LocaleController.getString("BankBindReminder", R.string.BankBindReminder);
        // Only the not-pass message and the ReBind label differ from goBindBankSetting.
        String message = LocaleController.getString("ToastBindBankCardAuthIsNotPass", R.string.ToastBindBankCardAuthIsNotPass);
        if (fragmentOrFmts instanceof BaseFragment) {
            WalletDialogUtil.showWalletDialog((BaseFragment) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ReBind", R.string.ReBind),
                    null, view -> ((BaseFragment) fragmentOrFmts).presentFragment(new BankCardSettingsActivity(), removeFragment), dismissListener);
        } else if (fragmentOrFmts instanceof BaseFmts) {
            WalletDialogUtil.showWalletDialog((BaseFmts) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ReBind", R.string.ReBind),
                    null, view -> ((BaseFmts) fragmentOrFmts).presentFragment(new BankCardSettingsActivity(), removeFragment), dismissListener);
        }

    }

    /**
     * 支付密码设置
     */
    public static void goPayPasswordSetting(Object fragmentOrFmts, boolean removeFragment, DialogInterface.OnDismissListener dismissListener) {
        String title = LocaleController.getString("PayPasswordSetReminder", R.string.PayPasswordSetReminder);
        String message = LocaleController.getString("PayPasswordNotSetReminderMessageContent", R.string.PayPasswordNotSetReminderMessageContent);
        if (fragmentOrFmts instanceof BaseFragment) {
            // Unlike the other targets, the pay password screen takes a constructor argument,
            // which is true in both branches.
            WalletDialogUtil.showWalletDialog((BaseFragment) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ToSet", R.string.ToSet),
                    null, view -> ((BaseFragment) fragmentOrFmts).presentFragment(new PayPasswordSettingActivity(true), removeFragment), dismissListener);
        } else if (fragmentOrFmts instanceof BaseFmts) {
            WalletDialogUtil.showWalletDialog((BaseFmts) fragmentOrFmts, title, message,
                    LocaleController.getString("Cancel", R.string.Cancel), LocaleController.getString("ToSet", R.string.ToSet),
                    null, view -> ((BaseFmts) fragmentOrFmts).presentFragment(new PayPasswordSettingActivity(true), removeFragment), dismissListener);
        }

    }

    /**
     * 显示代付款倒计时结束
     */
    public static void showPaidAfterCountDownTimerIsOutDialog(BaseFragment fragment) {
        // Without a parent activity there is no context to build the dialog on, so the call does
        // nothing when the fragment is null or detached.
        if (fragment != null && fragment.getParentActivity() != null) {
            String title = LocaleController.getString("Tips", R.string.Tips);
            String message = LocaleController.getString("TipsPaidAfterCountDownTimerIsOut", R.string.TipsPaidAfterCountDownTimerIsOut);
            AlertDialog.Builder builder = AlertsCreator.createSimpleAlert(fragment.getParentActivity(), title, message);
            // Cancel gets no listener of its own, so any close it causes is handled only by the
            // dismiss listener set below.
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            builder.setPositiveButton(LocaleController.getString("ContactCustomerService", R.string.ContactCustomerService), (dialog, which) -> {
                // Hands the same fragment to the customer service flow; the fragment is still
                // finished by the dismiss listener whenever the dialog is dismissed.
                MeFragment.performService(fragment);
            });
            AlertDialog dialog = builder.create();
            // Back presses and outside taps cannot close the dialog, so leaving it goes through
            // its buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Whichever way the dialog is dismissed, the calling fragment is finished.
            dialog.setOnDismissListener(dialogInterface -> {
                if (fragment != null) {
                    fragment.finishFragment();
                }
            });
            dialog.show();
            // Registers the dialog with the fragment as its visible dialog.
            fragment.setVisibleDialog(dialog);
        }
    }
}
