/*
 * Shows a picture for an image location and clips the view to a rounded outline whose radius
 * setRoundRadius sets. setImage decodes the location's file path, reduced by powers of two towards
 * the width in the filter. It shows the placeholder when there is no path or decoding returns
 * null.
 */
package me.allator.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ImageLocation;

/**
 * An image view with rounded corners that shows an image by location: a local file is decoded and
 * shown; anything else (a profile photo, which is not downloaded here) shows the placeholder.
 */
public class BackupImageView extends ImageView {

    /** The image loader's per-view state: which account's files it reads. */
    public static class ImageReceiver {
        private int currentAccount;

        public void setCurrentAccount(int account) {
            currentAccount = account;
        }

        public int getCurrentAccount() {
            return currentAccount;
        }
    }

    private final ImageReceiver imageReceiver = new ImageReceiver();
    private int roundRadius;

    public BackupImageView(Context context) {
        this(context, null);
    }

    public BackupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is read again only when it is invalidated, so setRoundRadius
                // invalidates it after changing the radius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
            }
        });
    }

    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }

    public void setRoundRadius(int radius) {
        roundRadius = radius;
        // Clipping is turned off for a radius of zero or below, so square views skip outline
        // clipping.
        setClipToOutline(radius > 0);
        invalidateOutline();
    }

    /** filter is "W_H" in dp: a local file is decoded down to about that size. */
    public void setImage(ImageLocation location, String filter, Drawable placeholder, Object parentObject) {
        // A null location or a null path skips decoding and shows the placeholder.
        Bitmap bitmap = location != null && location.path != null ? decode(location.path, filter) : null;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageDrawable(placeholder);
        }
    }

    public void setImage(ImageLocation location, String filter, String ext, Drawable placeholder, Object parentObject) {
        setImage(location, filter, placeholder, parentObject);
    }

    private static Bitmap decode(String path, String filter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int target = AndroidUtilities.dp(100);
        if (filter != null && filter.contains("_")) {
            try {
                // Only the part before the underscore, the width, sets the target. A width that is
                // not a number leaves the 100 dp default.
                target = AndroidUtilities.dp(Integer.parseInt(filter.substring(0, filter.indexOf('_'))));
            } catch (NumberFormatException ignore) {
            }
        }
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would keep both sides at or above the
        // target. Example: a 1000x800 image with a 200 px target gives 2 (500x400), then 4
        // (250x200), and stops at 4 because 125 < 200.
        while (options.outWidth / (options.inSampleSize * 2) >= target && options.outHeight / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
