// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no package registry
// serves. Written from its callers in this tree.
package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Told the new date each time the user turns a wheel. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
