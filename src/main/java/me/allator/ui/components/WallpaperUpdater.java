/*
 * openGallery starts the system picker through the fragment, and its result must then be passed to
 * onActivityResult. That method copies the picked stream into a new cache file, decodes it and
 * hands the file and the bitmap to the delegate. Only one copy is kept at a time, because each new
 * pick and each cleanup delete the previous file.
 */
package me.allator.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLog;
import me.allator.ui.actionbar.BaseFragment;

/** Picks a wallpaper from the gallery: copies the picked picture to the cache and hands it over. */
public class WallpaperUpdater {
    /**
     * onActivityResult matches this request code to recognise its own result.
     */
    private static final int REQUEST_GALLERY = 11;

    public interface WallpaperUpdaterDelegate {
        void didSelectWallpaper(File file, Bitmap bitmap, boolean gallery);

        void needOpenColorPicker();
    }

    private final Activity parentActivity;
    private final BaseFragment parentFragment;
    private final WallpaperUpdaterDelegate delegate;
    private File picturePath;

    public WallpaperUpdater(Activity activity, BaseFragment fragment, WallpaperUpdaterDelegate delegate) {
        parentActivity = activity;
        parentFragment = fragment;
        this.delegate = delegate;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        parentFragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request code or a result without a content URI leaves the
        // previous file in place.
        if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        cleanup();
        picturePath = new File(AndroidUtilities.getCacheDir(), "wallpaper_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = parentActivity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(picturePath)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // When the copy fails the delegate is not called, and the partly written file stays in
            // picturePath until cleanup.
            FileLog.e(e);
            return;
        }
        delegate.didSelectWallpaper(picturePath, BitmapFactory.decodeFile(picturePath.getAbsolutePath()), true);
    }

    /** Deletes the copied picture. */
    public void cleanup() {
        if (picturePath != null) {
            picturePath.delete();
            picturePath = null;
        }
    }
}
