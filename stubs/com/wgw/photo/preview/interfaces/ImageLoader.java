// Stand-in for the PhotoPreview library (com.wgw.photo.preview), which no package registry serves.
// Written from its callers in this tree.
package com.wgw.photo.preview.interfaces;

import android.widget.ImageView;

/** Loads the picture for source (one item of the list given to show) into view. */
public interface ImageLoader {
    void onLoadImage(int position, Object source, ImageView imageView);
}
