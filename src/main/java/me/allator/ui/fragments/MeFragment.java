/*
 * Shows a confirm dialog with the localized customer-service phone number; its Call button opens
 * the dialer with that number, and Cancel just closes the dialog.
 */
package me.allator.ui.fragments;

import android.content.Intent;
import android.net.Uri;

import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.BaseFragment;

/** The "me" tab's services; the wallet screens use its customer-service contact. */
public class MeFragment {

    /** Shows the customer service line and dials it on request. */
    public static void performService(BaseFragment fragment) {
        // Without a parent activity there is nothing to build the dialog on or to start the dialer
        // from.
        if (fragment == null || fragment.getParentActivity() == null) {
            return;
        }
        String phone = LocaleController.getString("CustomerServicePhone", R.string.CustomerServicePhone);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setTitle(LocaleController.getString("ContactCustomerService", R.string.ContactCustomerService));
        builder.setMessage(LocaleController.formatString("CustomerServiceInfo", R.string.CustomerServiceInfo, phone));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        builder.setPositiveButton(LocaleController.getString("Call", R.string.Call), (dialog, which) -> {
            try {
                // ACTION_DIAL only fills the number into the dialer; any exception from starting
                // it, such as no app handling tel links, is logged instead of thrown.
                fragment.getParentActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            } catch (Exception e) {
                FileLog.e(e);
            }
        });
        fragment.showDialog(builder.create());
    }
}
