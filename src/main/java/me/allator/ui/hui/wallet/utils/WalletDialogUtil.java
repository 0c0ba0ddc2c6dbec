/*
 * Builds a WalletDialog from a title, a message and up to two buttons, and shows it through
 * whichever host is given. The shorter overloads fill in defaults and call the full version. The
 * full version finds the host's Activity, wires the buttons, shows the dialog and only then adds
 * the dismiss listener. A flag shared by both buttons decides whether onDismiss runs, so callers
 * hear only of dismissals that no button caused.
 */
package me.allator.ui.hui.wallet.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.dialogs.WalletDialog;
import me.allator.ui.fragments.BaseFmts;

/**
 * Shows a WalletDialog for a host (BaseFragment, BaseFmts or Activity). The dismiss listener runs
 * only when the dialog goes away without a button press (back, outside tap or the host closing it).
 */
public class WalletDialogUtil {

    public static WalletDialog showSingleBtnWalletDialog(Object host, String msg, boolean cancelable, View.OnClickListener onClick) {
        // One OK button and no title; with negText null the cancel button is never set.
        return showWalletDialog(host, null, msg, null, LocaleController.getString(R.string.OK), cancelable, null, onClick, null);
    }

    public static WalletDialog showWalletDialog(Object host, String msg, String btnText, boolean cancelable, View.OnClickListener onClick, DialogInterface.OnDismissListener onDismiss) {
        return showWalletDialog(host, null, msg, null, btnText, cancelable, null, onClick, onDismiss);
    }

    public static WalletDialog showWalletDialog(Object host, String msg, String btnText, boolean cancelable, String title, View.OnClickListener onClick, DialogInterface.OnDismissListener onDismiss) {
        return showWalletDialog(host, title, msg, null, btnText, cancelable, null, onClick, onDismiss);
    }

    public static WalletDialog showWalletDialog(Object host, String title, String msg, String negText, String posText, View.OnClickListener negClick, View.OnClickListener posClick, DialogInterface.OnDismissListener onDismiss) {
        // Two-button form that is always cancelable.
        return showWalletDialog(host, title, msg, negText, posText, true, negClick, posClick, onDismiss);
    }

    public static WalletDialog showWalletDialog(Object host, String title, String msg, String negText, String posText, boolean cancelable,
                                                View.OnClickListener negClick, View.OnClickListener posClick, DialogInterface.OnDismissListener onDismiss) {
        // Only these three host kinds yield an Activity; any other object, or a fragment with no
        // parent Activity, gives null.
        Activity activity = host instanceof BaseFragment ? ((BaseFragment) host).getParentActivity()
                : host instanceof BaseFmts ? ((BaseFmts) host).getParentActivity()
                : host instanceof Activity ? (Activity) host : null;
        if (activity == null) {
            // Nothing is shown and the caller gets null, so callers that use the result have to
            // check it.
            return null;
        }
        // A one-element array because lambdas can capture only effectively final locals; the
        // button lambdas write it and the dismiss listener reads it.
        boolean[] pressed = new boolean[1];
        WalletDialog dialog = new WalletDialog(activity);
        dialog.setCancelable(cancelable);
        dialog.setTitle(title);
        dialog.setContent(msg);
        // Without cancel text the cancel button is left unset, which gives a single-button dialog.
        if (negText != null) {
            dialog.setOnCancelClickListener(negText, v -> {
                pressed[0] = true;
                if (negClick != null) negClick.onClick(v);
            });
        }
        // The confirm button is always set, whatever posText is.
        dialog.setOnConfirmClickListener(posText, v -> {
            pressed[0] = true;
            if (posClick != null) posClick.onClick(v);
        });
        if (host instanceof BaseFragment) {
            ((BaseFragment) host).showDialog(dialog);
        } else if (host instanceof BaseFmts) {
            ((BaseFmts) host).showDialog(dialog);
        } else {
            dialog.show();
        }
        // When onDismiss is null, no dismiss listener is added here.
        if (onDismiss != null) {
            dialog.setOnDismissListener(d -> {
                // Clears the fragment's visible-dialog record only while it still points at this
                // dialog, so a dialog shown later is not cleared.
                if (host instanceof BaseFragment && ((BaseFragment) host).getVisibleDialog() == d) {
                    ((BaseFragment) host).setVisibleDialog(null);
                }
                // Example: a tap on confirm sets pressed[0], so onDismiss is skipped; a back press
                // on a cancelable dialog leaves it false, so onDismiss runs.
                if (!pressed[0]) onDismiss.onDismiss(d);
            });
        }
        return dialog;
    }
}
