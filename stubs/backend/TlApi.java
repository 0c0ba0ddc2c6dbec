package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.allator.tgnet.ConnectionsManager;
import me.allator.tgnet.TLClassStore;
import me.allator.tgnet.TLObject;
import me.allator.tgnet.TLRPC;
import me.allator.tgnet.TLRPCWallet;

/**
 * /tl: reads each POSTed TL request with the app's own TL classes and answers with a TL object
 * (a TL_error when it fails). Requests are dispatched by their TL class (on(type, handler)), and
 * TL_paymentTrans by the businessKey of its JSON (register(key, handler)), whose result becomes a
 * TL_paymentTransResult with the envelope {code, message, data} and the users the call added.
 * The caller is the user named by the user-id header (a user the backend knows).
 * Areas register their handlers from their own classes: every class of package backend with a
 * static install(TlApi) method is installed when the backend starts.
 */
public class TlApi implements HttpHandler {

    public static final Gson GSON = new Gson();

    /** A request being answered. */
    public static class Call {
        public final Backend backend;
        public final Backend.Account user;
        public final TLObject request;
        /** The request's JSON (TL_paymentTrans / anything with data), {} when it has none. */
        public final JsonObject params;
        /** The users the reply carries. */
        public final ArrayList<TLRPC.User> users = new ArrayList<>();

        Call(Backend backend, Backend.Account user, TLObject request, JsonObject params) {
            this.backend = backend;
            this.user = user;
            this.request = request;
            this.params = params;
        }

        public boolean has(String key) {
            return params.has(key) && !params.get(key).isJsonNull();
        }

        /** The parameter as text; a Fail PARAMS_INVALID when it is missing. */
        public String string(String key) throws Fail {
            if (!has(key)) {
                throw fail("PARAMS_INVALID");
            }
            return params.get(key).getAsString();
        }

        public long number(String key) throws Fail {
            try {
                return Long.parseLong(string(key).trim());
            } catch (NumberFormatException e) {
                throw fail("PARAMS_INVALID");
            }
        }

        public void addUser(int userId) {
            Backend.Account account = backend.accounts.get(userId);
            if (account != null) {
                users.add(account.toUser());
            }
        }
    }

    /** A failed call: a TL_error (tlError) or, for businessKeys, an envelope with code and message. */
    public static class Fail extends Exception {
        public final int code;
        public final boolean tlError;

        public Fail(int code, String message, boolean tlError) {
            super(message);
            this.code = code;
            this.tlError = tlError;
        }
    }

    /** The reply becomes a TL_error(code, text). */
    public static Fail error(int code, String text) {
        return new Fail(code, text, true);
    }

    /** A businessKey's reply becomes the envelope {code 1, message}; elsewhere a TL_error 400. */
    public static Fail fail(String message) {
        return new Fail(1, message, false);
    }

    public interface TypeHandler {
        TLObject handle(Call call) throws Fail;
    }

    /** Returns the envelope's data (any object Gson writes; null for none). */
    public interface KeyHandler {
        Object handle(Call call) throws Fail;
    }

    public final Backend backend;
    private final Map<Class<?>, TypeHandler> types = new ConcurrentHashMap<>();
    private final Map<String, KeyHandler> keys = new ConcurrentHashMap<>();

    TlApi(Backend backend) {
        this.backend = backend;
        on(TLRPCWallet.TL_paymentTrans.class, this::businessKey);
        installAll();
    }

    public void on(Class<? extends TLObject> type, TypeHandler handler) {
        types.put(type, handler);
    }

    public void register(String businessKey, KeyHandler handler) {
        keys.put(businessKey, handler);
    }

    /** The envelope: {"code", "message", "data"}. */
    public static String envelope(int code, String message, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return json.toString();
    }

    /** A successful envelope around data, as TL_dataJSON. */
    public static TLRPC.TL_dataJSON ok(Object data) {
        return new TLRPC.TL_dataJSON(envelope(0, "SUCCESS", data));
    }

    private TLObject businessKey(Call call) throws Fail {
        String key = call.has("businessKey") ? call.params.get("businessKey").getAsString() : null;
        KeyHandler handler = key == null ? null : keys.get(key);
        if (handler == null) {
            throw error(400, "BUSINESS_KEY_INVALID");
        }
        TLRPCWallet.TL_paymentTransResult result = new TLRPCWallet.TL_paymentTransResult();
        try {
            result.data = ok(handler.handle(call));
        } catch (Fail f) {
            if (f.tlError) {
                throw f;
            }
            result.data = new TLRPC.TL_dataJSON(envelope(f.code, f.getMessage(), null));
        }
        result.users = call.users;
        return result;
    }

    /** Answers one request given as bytes (also usable without HTTP). */
    public TLObject answer(int userId, byte[] body) {
        try {
            TLObject request;
            try {
                request = TLClassStore.deserialize(body, true);
            } catch (RuntimeException e) {
                throw error(400, "INPUT_REQUEST_INVALID");
            }
            Backend.Account user = backend.accounts.get(userId);
            if (user == null) {
                throw error(401, "AUTH_KEY_UNREGISTERED");
            }
            TypeHandler handler = request == null ? null : types.get(request.getClass());
            if (handler == null) {
                throw error(400, "METHOD_INVALID");
            }
            return handler.handle(new Call(backend, user, request, json(request)));
        } catch (Fail f) {
            return new TLRPC.TL_error(f.tlError ? f.code : 400, f.getMessage());
        } catch (RuntimeException e) {
            return new TLRPC.TL_error(500, "INTERNAL_ERROR");
        }
    }

    private static JsonObject json(TLObject request) throws Fail {
        String data = request instanceof TLRPCWallet.TL_dataObject && ((TLRPCWallet.TL_dataObject) request).data != null
                ? ((TLRPCWallet.TL_dataObject) request).data.data : null;
        if (data == null || data.isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            throw error(400, "DATA_JSON_INVALID");
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            Backend.send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        int userId;
        try {
            userId = Integer.parseInt(String.valueOf(exchange.getRequestHeaders().getFirst(ConnectionsManager.USER_ID_HEADER)));
        } catch (NumberFormatException e) {
            userId = 0;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Backend.send(exchange, 200, "application/octet-stream", answer(userId, body).toByteArray());
    }

    /** Calls install(TlApi) on each class of package backend that declares one. */
    private void installAll() {
        URL here = TlApi.class.getResource("TlApi.class");
        File[] files = here == null || !"file".equals(here.getProtocol()) ? null : new File(java.net.URLDecoder.decode(here.getPath(), java.nio.charset.StandardCharsets.UTF_8)).getParentFile().listFiles();
        if (files == null) {
            throw new IllegalStateException("backend classes not found next to " + here);
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            try {
                Class<?> area = Class.forName("backend." + name.substring(0, name.length() - 6), true, TlApi.class.getClassLoader());
                Method install = area.getDeclaredMethod("install", TlApi.class);
                install.setAccessible(true);
                install.invoke(null, this);
            } catch (NoSuchMethodException e) {
                // not an area with TL handlers
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("could not install " + name, e);
            }
        }
    }
}
