package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * /file: POST the bytes of a file -> its id (text); GET /file/ID -> the bytes (404 when unknown).
 * put/get are the same for the other modules.
 */
public class FileStore implements HttpHandler {
    private final Map<Long, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(5000001);

    public long put(byte[] bytes) {
        long id = nextId.getAndIncrement();
        files.put(id, bytes.clone());
        return id;
    }

    /** The file's bytes, or null. */
    public byte[] get(long id) {
        return files.get(id);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] id = String.valueOf(put(exchange.getRequestBody().readAllBytes())).getBytes(StandardCharsets.UTF_8);
            Backend.send(exchange, 200, "text/plain", id);
            return;
        }
        byte[] bytes = null;
        try {
            bytes = get(Long.parseLong(exchange.getRequestURI().getPath().replaceFirst("^/file/?", "")));
        } catch (NumberFormatException e) {
            // not a file id
        }
        if (bytes == null) {
            Backend.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            Backend.send(exchange, 200, "application/octet-stream", bytes);
        }
    }
}
