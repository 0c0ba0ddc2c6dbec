// Stand-in for the PhotoPreview library (com.wgw.photo.preview), which no package registry serves.
// Written from its callers in this tree.
package com.wgw.photo.preview;

/** Values for PhotoPreview.setIndicatorType. */
public final class IndicatorType {
    /** A row of dots, the current one filled. */
    public static final int DOT = 0;
    /** Text such as "2/5". */
    public static final int TEXT = 1;

    private IndicatorType() {
    }
}
