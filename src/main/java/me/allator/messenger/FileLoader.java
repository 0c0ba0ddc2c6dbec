/*
 * A per-account file helper. getDirectory resolves the app-private media folders. uploadFile sends
 * a whole file through one shared OkHttp client on a single daemon thread, so uploads from all
 * accounts run one at a time in the order they were submitted. The result comes back as a
 * notification keyed by the path, not as a return value.
 */
package me.allator.messenger;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLRPC;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's media folders, and file upload: the file's bytes are POSTed to
 * ConnectionsManager.SERVER_URL + "/file", whose reply is the file id; then FileDidUpload
 * (path, TLRPC.InputFile) or FileDidFailUpload (path, encrypted) is posted on the account's
 * NotificationCenter.
 */
public class FileLoader {

    public static final int MEDIA_DIR_IMAGE = 0;
    public static final int MEDIA_DIR_CACHE = 4;

    private static final FileLoader[] Instance = new FileLoader[UserConfig.MAX_ACCOUNT_COUNT];
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * The thread is a daemon, so pending uploads do not keep the JVM alive.
     */
    private static final ExecutorService uploadQueue = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "uploads");
        thread.setDaemon(true);
        return thread;
    });

    private final int currentAccount;

    public static FileLoader getInstance(int num) {
        // The same lazily created, double-checked per-slot pattern as AccountInstance. num must be
        // a valid account slot.
        FileLoader localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (FileLoader.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new FileLoader(num);
                }
            }
        }
        return localInstance;
    }

    public FileLoader(int instance) {
        currentAccount = instance;
    }

    /** MEDIA_DIR_IMAGE: the app's pictures; anything else: its cache. Created when missing. */
    public static File getDirectory(int type) {
        File base = ApplicationLoader.applicationContext.getFilesDir();
        // Images sits under the internal files folder. Any other type, including MEDIA_DIR_CACHE
        // (4), returns the cache folder itself.
        File dir = type == MEDIA_DIR_IMAGE ? new File(base, "Images") : ApplicationLoader.applicationContext.getCacheDir();
        dir.mkdirs();
        return dir;
    }

    public void uploadFile(String location, boolean encrypted, boolean small, int type) {
        // The URL, user id and notification center are read on the calling thread before queuing,
        // so the upload uses the account as it was when the upload was requested.
        String url = ConnectionsManager.SERVER_URL + "/file";
        String userId = String.valueOf(UserConfig.getInstance(currentAccount).getClientUserId());
        NotificationCenter center = NotificationCenter.getInstance(currentAccount);
        uploadQueue.execute(() -> {
            File file = new File(location);
            try {
                // The whole file is read into memory and sent as one body, which is why parts is
                // set to 1.
                byte[] bytes = Files.readAllBytes(file.toPath());
                try (Response reply = client.newCall(new Request.Builder().url(url).header(ConnectionsManager.USER_ID_HEADER, userId)
                        .post(RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build()).execute()) {
                    // A non-2xx reply becomes an exception so it takes the same failure path as a
                    // read or network error.
                    if (!reply.isSuccessful()) {
                        throw new java.io.IOException("upload answered " + reply.code());
                    }
                    TLRPC.InputFile inputFile = new TLRPC.InputFile();
                    // The reply body must be a bare decimal id. Whitespace is trimmed, and
                    // anything else throws NumberFormatException, which is reported as a failed
                    // upload.
                    inputFile.id = Long.parseLong(reply.body().string().trim());
                    inputFile.parts = 1;
                    inputFile.name = file.getName();
                    // Both notifications are posted from the upload thread, not from the main
                    // thread.
                    center.postNotificationName(NotificationCenter.FileDidUpload, location, inputFile);
                }
            } catch (Exception e) {
                // Any exception, including a missing file, ends up here, and the encrypted flag is
                // passed back to listeners.
                FileLog.e(e);
                center.postNotificationName(NotificationCenter.FileDidFailUpload, location, encrypted);
            }
        });
    }
}
