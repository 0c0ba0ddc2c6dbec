// Stand-in for the ImmersionBar library 2.x (com.gyf.barlibrary), which no package registry serves.
// Written from its callers in this tree.
package com.gyf.barlibrary;

/** Told when the soft keyboard opens or closes, with its height in pixels (0 when closed). */
public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
