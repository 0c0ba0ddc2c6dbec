/*
 * Shows OK/Cancel confirmation dialogs for the friends-circle screens through a single private
 * builder. Each public method only picks the message's string key and resource. The fragment's
 * current view is passed to whichever of the two listeners runs.
 */
package me.allator.ui.hui.friendscircle.fcHelper;

import android.view.View;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.AlertDialog;
import me.allator.ui.actionbar.BaseFragment;

/** The friends circle's confirmations: "OK" runs onConfirm, "Cancel" runs onCancel (either may be null). */
public class FcDialogUtil {

    /**
     * Returns without showing anything when the fragment has no parent activity, so neither
     * listener runs then.
     */
    private static void confirm(BaseFragment fragment, String key, int res, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        if (fragment.getParentActivity() == null) {
            return;
        }
        // Read once, when the dialog is built; the listeners get this view even if the fragment's
        // view changes before the tap.
        View view = fragment.getFragmentView();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setMessage(LocaleController.getString(key, res));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> {
            if (onConfirm != null) onConfirm.onClick(view);
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), (dialog, which) -> {
            if (onCancel != null) onCancel.onClick(view);
        });
        // Shown through the fragment, so the dialog is tied to that fragment's showDialog
        // handling.
        fragment.showDialog(builder.create());
    }

    public static void chooseIsDeleteMineItemDialog(BaseFragment fragment, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        confirm(fragment, "fc_dialog_delete_post", R.string.fc_dialog_delete_post, onConfirm, onCancel);
    }

    public static void chooseIsSetOtherFcItemPrivacyDialog(BaseFragment fragment, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        confirm(fragment, "fc_dialog_hide_post", R.string.fc_dialog_hide_post, onConfirm, onCancel);
    }

    public static void choosePrivacyAllFcDialog(BaseFragment fragment, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        confirm(fragment, "fc_dialog_hide_all", R.string.fc_dialog_hide_all, onConfirm, onCancel);
    }

    public static void chooseIsDeleteCommentDialog(BaseFragment fragment, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        confirm(fragment, "fc_dialog_delete_comment", R.string.fc_dialog_delete_comment, onConfirm, onCancel);
    }

    public static void publishError(BaseFragment fragment, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        confirm(fragment, "fc_dialog_publish_error", R.string.fc_dialog_publish_error, onConfirm, onCancel);
    }

    public static void isDeleteThisPic(BaseFragment fragment, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        confirm(fragment, "fc_dialog_delete_pic", R.string.fc_dialog_delete_pic, onConfirm, onCancel);
    }

    public static void isDeleteThisVideo(BaseFragment fragment, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        confirm(fragment, "fc_dialog_delete_video", R.string.fc_dialog_delete_video, onConfirm, onCancel);
    }

    public static void exitPublish(BaseFragment fragment, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        confirm(fragment, "fc_dialog_exit_publish", R.string.fc_dialog_exit_publish, onConfirm, onCancel);
    }
}
