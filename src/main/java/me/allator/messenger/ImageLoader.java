/*
 * loadBitmap decodes a file twice: first for its bounds only, to pick a power-of-two sample size,
 * then for its pixels, and it rotates the result upright. scaleAndSaveImage shrinks a bitmap,
 * writes it as a JPEG into a FileLoader folder and describes it as a TLRPC.PhotoSize. Saved file
 * names combine a random or fixed volume id with a process-wide counter.
 */
package me.allator.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import me.allator.tgnet.TLRPC;

/** Reads pictures from files scaled down, and saves scaled copies as JPEG in the media folders. */
public class ImageLoader {
    /**
     * The counter starts from the current seconds modulo 100000, so separate runs are unlikely to
     * start at the same id. incrementAndGet keeps concurrent saves in one run distinct.
     */
    private static final AtomicInteger lastLocalId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000));

    /** The picture at path (upright by its EXIF turn), shrunk by powers of two to about maxWidth x maxHeight. */
    public static Bitmap loadBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale) {
        // Only file URIs are turned into a path. Any other URI with no path returns null.
        if (path == null && uri != null && "file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // useMaxScale takes the larger ratio so both sides come near the bound, and otherwise the
        // smaller one is used. For 6000x3000 into 1280x1280 the ratios are 4.69 and 2.34: max
        // gives sample 4, min gives sample 2.
        float scale = useMaxScale ? Math.max(options.outWidth / maxWidth, options.outHeight / maxHeight)
                : Math.min(options.outWidth / maxWidth, options.outHeight / maxHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample doubles only while the next step stays within scale, so the decoded image is
        // never shrunk past the target. If the bounds cannot be read, scale is not positive and
        // the sample stays 1.
        while (options.inSampleSize * 2 <= scale) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // A failed EXIF read is logged and treated as no rotation.
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (Exception e) {
            FileLog.e(e);
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // createBitmap with the rotation matrix makes a rotated copy. For 90 or 270 degrees,
            // width and height swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Returns null both on a read error and after a bounds-only pass. After a bounds pass, callers
     * read options, not the result.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    public static TLRPC.PhotoSize scaleAndSaveImage(Bitmap bitmap, float maxWidth, float maxHeight, int quality, boolean cache) {
        return scaleAndSaveImage(bitmap, maxWidth, maxHeight, quality, cache, 0, 0);
    }

    /**
     * Saves bitmap, scaled to fit maxWidth x maxHeight (not below minWidth x minHeight), as
     * "volume_id_local_id.jpg": in the cache folder when cache (volume_id Integer.MIN_VALUE), else
     * in the image folder. Null when there is no bitmap or it cannot be written.
     */
    public static TLRPC.PhotoSize scaleAndSaveImage(Bitmap bitmap, float maxWidth, float maxHeight, int quality, boolean cache, int minWidth, int minHeight) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        // The larger width or height ratio is used so the result fits inside the box. The minimum
        // bound can lower that ratio, and it is never below 1, so images are never enlarged. For
        // 2000x1000 into 800x800 the scale is 2.5, giving 800x400. With a minimum of 100x600, the
        // limit 1000/600 gives about 1200x600.
        float scale = Math.max(bitmap.getWidth() / maxWidth, bitmap.getHeight() / maxHeight);
        if (minWidth > 0 && minHeight > 0) {
            scale = Math.min(scale, Math.min(bitmap.getWidth() / (float) minWidth, bitmap.getHeight() / (float) minHeight));
        }
        scale = Math.max(scale, 1f);
        int w = Math.max(1, (int) (bitmap.getWidth() / scale));
        int h = Math.max(1, (int) (bitmap.getHeight() / scale));
        // When no shrinking is needed, the caller's bitmap is written as it is. The finally block
        // recycles only a scaled copy, never the caller's bitmap.
        Bitmap scaled = scale > 1f ? Bitmap.createScaledBitmap(bitmap, w, h, true) : bitmap;
        TLRPC.PhotoSize size = new TLRPC.PhotoSize();
        size.location = new TLRPC.FileLocation();
        // nextInt(Integer.MAX_VALUE) returns 0 to MAX_VALUE-1, so volume ids outside the cache are
        // never negative and never equal the cache's MIN_VALUE.
        size.location.volume_id = cache ? Integer.MIN_VALUE : Utilities.random.nextInt(Integer.MAX_VALUE);
        size.location.local_id = lastLocalId.incrementAndGet();
        size.w = w;
        size.h = h;
        File dir = FileLoader.getDirectory(cache ? FileLoader.MEDIA_DIR_CACHE : FileLoader.MEDIA_DIR_IMAGE);
        File file = new File(dir, size.location.volume_id + "_" + size.location.local_id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        } finally {
            if (scaled != bitmap) {
                scaled.recycle();
            }
        }
        // The written file's length in bytes, read after try-with-resources has closed the stream.
        size.size = (int) file.length();
        return size;
    }
}
