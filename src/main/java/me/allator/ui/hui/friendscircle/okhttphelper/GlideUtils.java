/*
 * Loads a remote image into an ImageView with Glide, sending HttpUtils' User-Agent header with the
 * request. Both source and transformed images are cached on disk, and the error resource is shown
 * if loading fails. The two methods differ only in that load center-crops the image.
 */
package me.allator.ui.hui.friendscircle.okhttphelper;

import android.view.View;
import android.widget.ImageView;

import com.jalriza.comm.net.utils.HttpUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

public class GlideUtils {
    /**
     * Glide.with(view) ties the request to the lifecycle of the view's host, so it stops when that
     * host is destroyed.
     */
    public static void load(String imgUr, View view, ImageView imageView, int errerRes){
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("User-Agent", HttpUtils.getInstance().getUserAgent());//添加请求头
        LazyHeaders header = builder.build();
        GlideUrl urls = new GlideUrl(imgUr,header);
        Glide.with(view).load(urls)
                .error(errerRes)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadNOCentercrop(String imgUr, View view, ImageView imageView, int errerRes){
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("User-Agent", HttpUtils.getInstance().getUserAgent());//添加请求头
        LazyHeaders header = builder.build();
        GlideUrl urls = new GlideUrl(imgUr,header);
        Glide.with(view).load(urls)
                .error(errerRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
