/*
 * Shows one wallpaper full screen and, on Done, writes it as a JPEG into the app's files
 * directory. A bitmap passed to the constructor is used as is. Without one, createView decodes it
 * from the wallpaper's file path or, failing that, from its drawable resource. Any action bar
 * click closes the screen; only Done saves first.
 */
package me.allator.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.R;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;

/** Preview of a wallpaper; Done saves it as the chat wallpaper (files/wallpaper.jpg) and closes. */
public class WallpaperActivity extends BaseFragment {
    /**
     * Menu item id; it has to differ from -1, which the action bar reports for back.
     */
    private static final int done_button = 1;

    private final WallpapersListActivity.FileWallpaper wallpaper;
    private Bitmap bitmap;

    public WallpaperActivity(WallpapersListActivity.FileWallpaper wallpaper, Bitmap bitmap) {
        this.wallpaper = wallpaper;
        this.bitmap = bitmap;
    }

    @Override
    public View createView(Context context) {
        // A file path takes priority over a resource id. If neither is set or decoding fails,
        // bitmap stays null: the preview is blank and saving does nothing.
        if (bitmap == null && wallpaper.path != null) {
            bitmap = BitmapFactory.decodeFile(wallpaper.path.getAbsolutePath());
        } else if (bitmap == null && wallpaper.resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), wallpaper.resId);
        }
        actionBar.setTitle(LocaleController.getString("FromWallpaper", R.string.FromWallpaper));
        actionBar.createMenu().addRightItemView(done_button, LocaleController.getString("Done", R.string.Done));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == done_button) {
                    saveWallpaper(context);
                }
                // Runs for every item, so Done saves and then closes, while back only closes.
                finishFragment();
            }
        });
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(imageView);
        fragmentView = frameLayout;
        return fragmentView;
    }

    public static File getWallpaperFile(Context context) {
        return new File(context.getFilesDir(), "wallpaper.jpg");
    }

    private void saveWallpaper(Context context) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getWallpaperFile(context))) {
            // Quality 87 on JPEG's 0–100 scale. Each save overwrites the same file, and a failure
            // is only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 87, out);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }
}
