package me.allator.ui.actionbar;

import android.content.Context;

/** A plain loading dialog (a spinner); progressStyle is kept only for the callers' form. */
public class XAlertDialog extends AlertDialog {

    public XAlertDialog(Context context, int progressStyle) {
        super(context, progressStyle == 0 ? 3 : progressStyle);
    }
}
