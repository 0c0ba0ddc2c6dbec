/*
 * Loads the picture named by the "photoPath" string or the "photoUri" parcelable, at most 1280 by
 * 1280. It then cuts out a full-width horizontal band centered vertically, whose height is the
 * smaller of the image height and width times 9/16, and shows the result. The done menu item
 * passes that band to the delegate, and every menu item closes the fragment.
 */
package me.allator.ui.hui.friendscircle;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.ImageLoader;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;

/**
 * Crops a picture (Bundle "photoPath" or a file "photoUri") to the cover's shape, the middle band
 * of 16:9; "Done" hands the cropped bitmap to the delegate.
 */
public class FcPhotoCropActivity extends BaseFragment {

    public interface PhotoEditActivityDelegate {
        void didFinishEdit(Bitmap bitmap);
    }

    private PhotoEditActivityDelegate delegate;
    /**
     * The cropped band; stays null when loading fails, and then Done hands nothing over.
     */
    private Bitmap bitmap;

    public FcPhotoCropActivity(Bundle args) {
        super(args);
    }

    public void setDelegate(PhotoEditActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        String path = arguments.getString("photoPath");
        Uri uri = arguments.getParcelable("photoUri");
        Bitmap source = ImageLoader.loadBitmap(path, uri, 1280, 1280, true);
        if (source != null) {
            // Integer arithmetic, rounded down. A 1080 by 1920 picture gives h = min(1920, 607) =
            // 607 and a top of (1920 - 607) / 2 = 656. A 1280 by 500 picture gives h = 500 and a
            // top of 0, keeping the whole picture, which is wider than 16:9.
            int h = Math.min(source.getHeight(), source.getWidth() * 9 / 16);
            bitmap = Bitmap.createBitmap(source, 0, (source.getHeight() - h) / 2, source.getWidth(), h);
        }
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString("fc_change_bg", R.string.fc_change_bg));
        actionBar.createMenu().addItem(1, LocaleController.getString("fc_crop_done", R.string.fc_crop_done));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Requires id 1, a loaded bitmap and a delegate; otherwise the screen just closes.
                if (id == 1 && bitmap != null && delegate != null) {
                    delegate.didFinishEdit(bitmap);
                }
                // Runs for every menu id, including the back button.
                finishFragment();
            }
        });
        ImageView image = new ImageView(context);
        image.setPadding(0, AndroidUtilities.dp(16), 0, 0);
        // Lets the ImageView's bounds follow the bitmap's aspect ratio.
        image.setAdjustViewBounds(true);
        image.setImageBitmap(bitmap);
        fragmentView = image;
        return fragmentView;
    }
}
