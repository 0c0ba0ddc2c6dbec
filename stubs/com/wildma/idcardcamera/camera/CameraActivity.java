// Stand-in for the IDCardCamera library (com.wildma.idcardcamera), which no package registry serves.
// Written from its callers in this tree.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system camera app for a photo and returns it as a JPEG file in the app's files
 * folder, with result code IDCardCamera.RESULT_CODE and the path in IDCardCamera.IMAGE_PATH.
 * The full-size photo goes through a MediaStore entry that is removed afterwards; when no such
 * entry can be made, the camera's small preview bitmap is saved instead. Declare it in the
 * manifest, best with android:theme="@android:style/Theme.Translucent.NoTitleBar".
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String STATE_URI = "output_uri";

    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable(STATE_URI);
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "idcard_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            outputUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            outputUri = null;
        }
        if (outputUri != null) {
            capture.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (RuntimeException e) {
            // no camera app
            finishWith(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_URI, outputUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        String path = null;
        if (resultCode == RESULT_OK) {
            int type = getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, IDCardCamera.TYPE_IDCARD_FRONT);
            File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
            File file = new File(dir, "idcard_" + type + "_" + System.currentTimeMillis() + ".jpg");
            try {
                if (outputUri != null) {
                    copy(outputUri, file);
                } else {
                    Object thumb = data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
                    if (thumb instanceof Bitmap) {
                        try (OutputStream out = new FileOutputStream(file)) {
                            ((Bitmap) thumb).compress(Bitmap.CompressFormat.JPEG, 95, out);
                        }
                    }
                }
                if (file.length() > 0) {
                    path = file.getAbsolutePath();
                }
            } catch (IOException | RuntimeException e) {
                path = null;
            }
        }
        finishWith(path);
    }

    private void copy(Uri from, File to) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            if (in == null) {
                throw new IOException("cannot read " + from);
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    private void finishWith(String path) {
        if (outputUri != null) {
            try {
                getContentResolver().delete(outputUri, null, null);
            } catch (RuntimeException ignored) {
                // the entry is only a temporary place for the photo
            }
        }
        if (path != null) {
            setResult(IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
