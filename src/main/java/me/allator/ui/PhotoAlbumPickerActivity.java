/*
 * Lets the user pick one gallery picture from a three-column grid. createView loads the list once
 * through loadGallery, which queries MediaStore images (and videos when asked) and sorts the
 * results newest first. The adapter and the click handler both index into that same list, so
 * positions match. A tap wraps the chosen path in a SendingMediaInfo, closes the picker and
 * reports a one-item list to the delegate.
 */
package me.allator.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLog;
import me.allator.messenger.LocaleController;
import me.allator.messenger.MediaController;
import me.allator.messenger.R;
import me.allator.messenger.SendMessagesHelper;
import me.allator.ui.actionbar.ActionBar;
import me.allator.ui.actionbar.BaseFragment;

/** The gallery's photos in a grid; tapping one hands it to the delegate and closes the picker. */
public class PhotoAlbumPickerActivity extends BaseFragment {

    public interface PhotoAlbumPickerActivityDelegate {
        void didSelectPhotos(ArrayList<SendMessagesHelper.SendingMediaInfo> photos, boolean notify, int scheduleDate);

        void startPhotoSelectActivity();
    }

    /**
     * May be null; it must be set before a photo is tapped, or the choice is not reported.
     */
    private PhotoAlbumPickerActivityDelegate delegate;

    public PhotoAlbumPickerActivity(int selectPhotoType, boolean allowGifs, boolean allowCaption, Object chatActivity, boolean allowOrder) {
    }

    public void setDelegate(PhotoAlbumPickerActivityDelegate delegate) {
        this.delegate = delegate;
    }

    /** The device's photos (and videos when asked), newest first, from MediaStore. */
    public static ArrayList<MediaController.PhotoEntry> loadGallery(Context context, boolean withVideos) {
        ArrayList<MediaController.PhotoEntry> entries = new ArrayList<>();
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, entries);
        if (withVideos) {
            query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, entries);
        }
        // Images and videos come from separate queries, so this one sort merges them: entries
        // taken at 300 and 500 come out as 500, then 300.
        entries.sort((a, b) -> Long.compare(b.dateTaken, a.dateTaken));
        return entries;
    }

    private static void query(Context context, Uri uri, boolean video, ArrayList<MediaController.PhotoEntry> out) {
        // The column order matters, because the reads below go by index: 0 id, 1 bucket id, 2 file
        // path, 3 date taken and, for images only, 4 orientation.
        String[] columns = video
                ? new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION};
        // Try-with-resources closes the cursor. A null cursor skips the loop, and a query error is
        // only logged, leaving out with whatever rows were already added.
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(2);
                // Rows without a file path are dropped, since both the grid and the result are
                // built from the path.
                if (path != null && path.length() > 0) {
                    // Column 1 (bucket id) is passed before column 0 (id). Videos get orientation
                    // 0 because their column set has no ORIENTATION.
                    out.add(new MediaController.PhotoEntry(cursor.getInt(1), cursor.getInt(0), cursor.getLong(3), path,
                            video ? 0 : cursor.getInt(4), video));
                }
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setTitle(LocaleController.getString("ChoosePhoto", R.string.ChoosePhoto));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) finishFragment();
            }
        });
        // Loaded once, when the view is built; images only, because withVideos is false.
        ArrayList<MediaController.PhotoEntry> photos = loadGallery(context, false);
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only when it is an ImageView. Glide then replaces
                // whatever picture it showed before.
                ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Every cell fills its column's width and is a fixed 110 dp tall.
                cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(110)));
                Glide.with(cell).load(new File(photos.get(position).path)).into(cell);
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
            info.path = photos.get(position).path;
            ArrayList<SendMessagesHelper.SendingMediaInfo> list = new ArrayList<>();
            list.add(info);
            finishFragment();
            if (delegate != null) {
                delegate.didSelectPhotos(list, true, 0);
            }
        });
        fragmentView = grid;
        return fragmentView;
    }
}
