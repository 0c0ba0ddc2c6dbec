package me.allator.ui.components;

import android.content.Context;

import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.AlertDialog;

/** Ready-made dialogs. */
public class AlertsCreator {

    /** A dialog builder with the title, the text and an OK button (the caller may replace the buttons). */
    public static AlertDialog.Builder createSimpleAlert(Context context, String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        return builder;
    }
}
