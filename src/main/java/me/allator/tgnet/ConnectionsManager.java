package me.allator.tgnet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.MessagesController;
import me.allator.messenger.UserConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends TL requests to the server: each is serialized, POSTed to SERVER_URL + "/tl" with the
 * signed-in user's id in the USER_ID_HEADER header (one request at a time, in order, off the UI
 * thread), and its reply is read back into a TL object; the delegate runs on the UI thread with the
 * response or the TL_error. Users carried by a reply go to MessagesController first.
 */
public class ConnectionsManager {

    /** The server's address (tests and the start command point it at the backend stand-in). */
    public static String SERVER_URL = "https://203.0.113.10:12098";
    public static final String USER_ID_HEADER = "user-id";
    public static final int FileTypePhoto = 0x01000000;

    private static final ConnectionsManager[] Instance = new ConnectionsManager[UserConfig.MAX_ACCOUNT_COUNT];
    private static final MediaType TL = MediaType.parse("application/octet-stream");
    static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService requestQueue = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "requests");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger lastRequestToken = new AtomicInteger(1);

    private final int currentAccount;
    /** Requests whose reply is still wanted, with the guid they are bound to (0 = none). */
    private final Map<Integer, Integer> pending = new ConcurrentHashMap<>();

    public static ConnectionsManager getInstance(int num) {
        ConnectionsManager localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (ConnectionsManager.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new ConnectionsManager(num);
                }
            }
        }
        return localInstance;
    }

    public ConnectionsManager(int instance) {
        currentAccount = instance;
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public int getCurrentTime() {
        return (int) (getCurrentTimeMillis() / 1000);
    }

    /** Returns the request token (for bindRequestToGuid and cancelRequest). */
    public int sendRequest(TLObject object, RequestDelegate onComplete) {
        int token = lastRequestToken.getAndIncrement();
        pending.put(token, 0);
        byte[] body = object.toByteArray();
        String url = SERVER_URL + "/tl";
        String userId = String.valueOf(UserConfig.getInstance(currentAccount).getClientUserId());
        requestQueue.execute(() -> {
            TLObject response = null;
            TLRPC.TL_error error = null;
            try (Response reply = client.newCall(new Request.Builder().url(url).header(USER_ID_HEADER, userId)
                    .post(RequestBody.create(TL, body)).build()).execute()) {
                if (!reply.isSuccessful()) {
                    error = new TLRPC.TL_error(reply.code(), "HTTP_" + reply.code());
                } else {
                    response = TLClassStore.deserialize(reply.body().bytes(), true);
                }
            } catch (Exception e) {
                error = new TLRPC.TL_error(-1, "NETWORK_ERROR");
            }
            if (response instanceof TLRPC.TL_error) {
                error = (TLRPC.TL_error) response;
                response = null;
            } else if (response instanceof TLRPCWallet.TL_paymentTransResult) {
                MessagesController.getInstance(currentAccount).putUsers(((TLRPCWallet.TL_paymentTransResult) response).users, false);
            } else if (response instanceof TLRPCWallet.TL_PaymentOrderList) {
                MessagesController.getInstance(currentAccount).putUsers(((TLRPCWallet.TL_PaymentOrderList) response).users, false);
            }
            TLObject finalResponse = response;
            TLRPC.TL_error finalError = error;
            AndroidUtilities.runOnUIThread(() -> {
                if (pending.remove(token) != null && onComplete != null) {
                    onComplete.run(finalResponse, finalError);
                }
            });
        });
        return token;
    }

    public void bindRequestToGuid(int requestToken, int guid) {
        pending.replace(requestToken, guid);
    }

    /** The reply to the request is dropped (notifyServer: the stand-in has nothing to stop). */
    public void cancelRequest(int token, boolean notifyServer) {
        pending.remove(token);
    }

    public void cancelRequestsForGuid(int guid) {
        pending.values().removeIf(g -> g == guid);
    }
}
