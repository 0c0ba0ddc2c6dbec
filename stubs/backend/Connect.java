package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.allator.tgnet.TLRPC;

/**
 * Tokens other programs use to reach a user: desktop-login tokens (the desktop shows one as a QR
 * code; the phone sends TL_auth_scannToken, then TL_auth_authorize with the user's answer) and
 * OAuth-like access tokens, checked over GET /connect/oauth2/check_user_authorize?access_token=&user_id=
 * ({"result_code": 0 for a token issued to that user, an error code otherwise, "result_desc"}).
 */
public class Connect implements HttpHandler {

    /** A desktop-login token and what the phone did with it. */
    public static class DesktopToken {
        public final String token;
        public final int untilDate;
        /** The user who scanned it (0 = none yet). */
        public volatile int scannedBy;
        /** The user's answer: null until answered, then true when the user agreed. */
        public volatile Boolean agreed;

        DesktopToken(String token, int untilDate) {
            this.token = token;
            this.untilDate = untilDate;
        }
    }

    private final Backend backend;
    public final Map<String, DesktopToken> desktopTokens = new ConcurrentHashMap<>();
    /** Access token -> the user it was issued to. */
    public final Map<String, Integer> accessTokens = new ConcurrentHashMap<>();

    Connect(Backend backend) {
        this.backend = backend;
    }

    /** A new desktop-login token, valid for seconds. */
    public DesktopToken issueDesktopToken(int seconds) {
        DesktopToken token = new DesktopToken(UUID.randomUUID().toString().replace("-", ""), (int) (System.currentTimeMillis() / 1000) + seconds);
        desktopTokens.put(token.token, token);
        return token;
    }

    public String issueAccessToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, userId);
        return token;
    }

    private DesktopToken live(String token) throws TlApi.Fail {
        DesktopToken found = token == null ? null : desktopTokens.get(token);
        if (found == null) {
            throw TlApi.error(400, "AUTH_TOKEN_INVALID");
        }
        if (found.untilDate < System.currentTimeMillis() / 1000) {
            throw TlApi.error(400, "AUTH_TOKEN_EXPIRED");
        }
        return found;
    }

    static void install(TlApi api) {
        api.on(TLRPC.TL_auth_scannToken.class, call -> {
            TLRPC.TL_auth_scannToken req = (TLRPC.TL_auth_scannToken) call.request;
            DesktopToken token = call.backend.connect.live(req.token == null ? null : req.token.token);
            if (token.agreed != null) {
                throw TlApi.error(400, "AUTH_TOKEN_ALREADY_ACCEPTED");
            }
            token.scannedBy = call.user.id;
            return new TLRPC.TL_boolTrue();
        });
        api.on(TLRPC.TL_auth_authorize.class, call -> {
            TLRPC.TL_auth_authorize req = (TLRPC.TL_auth_authorize) call.request;
            DesktopToken token = call.backend.connect.live(req.token);
            if (token.scannedBy != call.user.id) {
                throw TlApi.error(400, "AUTH_TOKEN_NOT_SCANNED");
            }
            if (token.agreed != null) {
                throw TlApi.error(400, "AUTH_TOKEN_ALREADY_ACCEPTED");
            }
            token.agreed = req.cancle;
            return new TLRPC.TL_boolTrue();
        });
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/connect/oauth2/check_user_authorize")) {
            Backend.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Integer owner = accessTokens.get(String.valueOf(query.get("access_token")));
        JsonObject reply = new JsonObject();
        if (owner == null) {
            reply.addProperty("result_code", 40001);
            reply.addProperty("result_desc", "invalid access_token");
        } else if (!String.valueOf(owner).equals(query.get("user_id"))) {
            reply.addProperty("result_code", 40003);
            reply.addProperty("result_desc", "access_token not issued to user_id");
        } else {
            reply.addProperty("result_code", 0);
            reply.addProperty("result_desc", "success");
        }
        Backend.send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
