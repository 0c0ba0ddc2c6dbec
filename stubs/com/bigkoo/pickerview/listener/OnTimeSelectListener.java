// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no package registry
// serves. Written from its callers in this tree.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Told the chosen date when TimePickerView.returnData() is called; v is the view passed to show. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
