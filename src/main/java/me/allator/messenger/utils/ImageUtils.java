/*
 * Loads a file path into an ImageView through Glide, optionally center-cropped.
 */
package me.allator.messenger.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/** Loads a local picture (or a video's first frame) into an ImageView. */
public class ImageUtils {
    public static void LoadNormalImg(Context context, ImageView view, String path, boolean centerCrop) {
        // DiskCacheStrategy.NONE keeps Glide from writing this file's data to its disk cache.
        RequestBuilder<?> request = Glide.with(context).load(path == null ? null : new File(path))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        (centerCrop ? request.centerCrop() : request).into(view);
    }
}
