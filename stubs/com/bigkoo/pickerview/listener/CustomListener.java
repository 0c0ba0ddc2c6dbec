// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no package registry
// serves. Written from its callers in this tree.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Given the inflated custom layout (see TimePickerBuilder.setLayoutRes) to set it up. */
public interface CustomListener {
    void customLayout(View v);
}
