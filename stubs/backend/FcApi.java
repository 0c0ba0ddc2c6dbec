package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/** Backend module (see Backend). */
class FcApi implements HttpHandler {
    private final Backend backend;

    FcApi(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Backend.send(exchange, 404, "text/plain", new byte[0]);
    }
}
