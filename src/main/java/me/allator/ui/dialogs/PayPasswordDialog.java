/*
 * Shows a padded white column with a centered tips title above a PasswordEditText, and passes
 * whatever string the field reports through inputFinished to the OnInputDoneListener. The dialog
 * does no checking of its own and never dismisses itself; verifying the password and closing the
 * dialog are left to the listener.
 */
package me.allator.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.Theme;
import me.allator.ui.components.LayoutHelper;
import me.allator.ui.hviews.PasswordEditText;

/** Asks for the 6-digit pay password; the listener gets it once all digits are typed. */
public class PayPasswordDialog extends Dialog {

    public interface OnInputDoneListener {
        void onInputDone(String password);
    }

    private final PasswordEditText editText;
    private OnInputDoneListener listener;

    public PayPasswordDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Twenty dp of padding on each side keeps the title and the field off the dialog edges.
        layout.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(20), AndroidUtilities.dp(20), AndroidUtilities.dp(20));
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
        TextView title = new TextView(activity);
        title.setText(LocaleController.getString("EmptyPayPasswordTips", R.string.EmptyPayPasswordTips));
        title.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        layout.addView(title, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        editText = new PasswordEditText(activity);
        // The callback reads the listener field when input finishes, so setOnInputDoneListener may
        // be called after construction; with no listener set, a completed entry is dropped.
        editText.setComparePassword(new PasswordEditText.OnPasswordListenerSimple() {
            @Override
            public void inputFinished(String content) {
                if (listener != null) {
                    listener.onInputDone(content);
                }
            }
        });
        // Full width and 48 high, with a 16 top margin separating the field from the title.
        layout.addView(editText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 16, 0, 0));
        setContentView(layout);
    }

    public void setOnInputDoneListener(OnInputDoneListener listener) {
        this.listener = listener;
    }
}
