package me.allator.ui;

import java.io.File;

/** Holds the wallpaper description the wallpaper screens pass around. */
public class WallpapersListActivity {

    /** A wallpaper from a file (original and shown picture) or from a drawable resource. */
    public static class FileWallpaper {
        public long id;
        public int resId;
        public int thumbResId;
        public File originalPath;
        public File path;

        public FileWallpaper(long id, File originalPath, File path) {
            this.id = id;
            this.originalPath = originalPath;
            this.path = path;
        }

        public FileWallpaper(long id, String path) {
            this(id, new File(path), new File(path));
        }

        public FileWallpaper(long id, int resId, int thumbResId) {
            this.id = id;
            this.resId = resId;
            this.thumbResId = thumbResId;
        }
    }
}
