/*
 * Callback receiving the dialog, clicked view, position and item chosen in a filter.
 */
package me.allator.ui.hui.wallet.billRecords;

import android.app.Dialog;
import android.view.View;

public interface OnFilterListener<T> {
    void onFilter(Dialog dialog, View view, int position, T data);
}
