// Stand-in for the PhotoPreview library (com.wgw.photo.preview), which no package registry serves.
// Written from its callers in this tree.
package com.wgw.photo.preview.interfaces;

import android.widget.FrameLayout;

/** Called on a long press in the preview, with the preview's container and the item shown. */
public interface OnLongClickListener {
    void onLongClick(FrameLayout container, Object source);
}
