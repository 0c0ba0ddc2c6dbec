package me.allator.ui.utils.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.FileLoader;
import me.allator.messenger.FileLog;
import me.allator.tgnet.ConnectionsManager;

/** Loads a picture that was uploaded to the server (e.g. a payment QR code) by its file id. */
public class PictureUtil {

    public interface CallBack {
        /** On the UI thread: whether it loaded, its bytes, the decoded picture and its cached file path. */
        void onResult(boolean success, byte[] data, Bitmap bitmap, String path);
    }

    private static final ExecutorService downloads = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "pictures");
        thread.setDaemon(true);
        return thread;
    });

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * GETs SERVER_URL/file/fileId (or reads the copy cached by an earlier load). guid, fileHash and
     * fileSize identify the caller and the file as the reply gave them; the server needs the id only.
     */
    public static void loadPictureByFileId(int guid, long fileId, long fileHash, int fileSize, CallBack callBack) {
        String url = ConnectionsManager.SERVER_URL + "/file/" + fileId;
        File cached = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "picture_" + fileId + ".jpg");
        downloads.execute(() -> {
            byte[] data = null;
            try {
                if (cached.exists()) {
                    try (InputStream in = new FileInputStream(cached)) {
                        data = read(in);
                    }
                } else {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        data = read(in);
                    } finally {
                        connection.disconnect();
                    }
                    try (OutputStream out = new FileOutputStream(cached)) {
                        out.write(data);
                    }
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            Bitmap bitmap = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
            boolean ok = bitmap != null;
            if (!ok) {
                cached.delete();
            }
            byte[] result = data;
            AndroidUtilities.runOnUIThread(() -> callBack.onResult(ok, result, bitmap, ok ? cached.getAbsolutePath() : null));
        });
    }
}
