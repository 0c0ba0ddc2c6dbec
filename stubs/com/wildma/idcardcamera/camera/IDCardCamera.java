// Stand-in for the IDCardCamera library (com.wildma.idcardcamera), which no package registry serves.
// Written from its callers in this tree.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes a photo of an ID card side. openCamera(type) starts CameraActivity for a result with
 * request code type; on success the result code is RESULT_CODE and getImagePath(data) gives the
 * JPEG file. CameraActivity must be declared in the app's manifest.
 */
public final class IDCardCamera {
    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;
    public static final int RESULT_CODE = 17;
    public static final String TAKE_TYPE = "take_type";
    public static final String IMAGE_PATH = "image_path";

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    /** type is TYPE_IDCARD_FRONT or TYPE_IDCARD_BACK; it is also the request code. */
    public void openCamera(int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, type);
    }

    /** The photo's file path from a RESULT_CODE result, or null. */
    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }
}
