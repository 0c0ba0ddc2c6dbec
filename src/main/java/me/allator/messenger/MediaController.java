package me.allator.messenger;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Picked media (PhotoEntry) and saving a file to the gallery. */
public class MediaController {

    /** A photo or video picked from the gallery or the camera, with the user's edits. */
    public static class PhotoEntry {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public String path;
        public int orientation;
        public boolean isVideo;
        /** The edited (e.g. compressed) copy, when there is one. */
        public String imagePath;
        public CharSequence caption;
        @SuppressWarnings("rawtypes")
        public ArrayList entities;
        @SuppressWarnings("rawtypes")
        public ArrayList stickers = new ArrayList<>();
        public int ttl;
        public VideoEditedInfo editedInfo;
        public boolean canDeleteAfter;

        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo) {
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
        }

        /** Drops the edits, keeping the picked file. */
        public void reset() {
            imagePath = null;
            caption = null;
            entities = null;
            stickers.clear();
            ttl = 0;
            editedInfo = null;
        }
    }

    /**
     * Copies the file into the app's album directory (name: the given one, else the file's) on a
     * background thread and announces it to the gallery. type and mime are not needed for a copy.
     */
    public static void saveFile(String fullPath, Context context, int type, String name, String mime) {
        if (fullPath == null) {
            return;
        }
        File source = new File(fullPath);
        if (!source.exists()) {
            return;
        }
        File dest = new File(AndroidUtilities.getAlbumDir(false), name != null ? name : source.getName());
        new Thread(() -> {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                FileLog.e(e);
                return;
            }
            AndroidUtilities.addMediaToGallery(dest.getAbsolutePath());
        }).start();
    }
}
