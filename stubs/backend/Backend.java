package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import me.allator.tgnet.TLRPC;

/**
 * Stand-in for the app's own servers, which cannot be had: one in-process HTTP server on loopback
 * (a free port), in-memory state, doing the real work for the requests the app sends.
 * Modules: /tl (TL requests, TlApi), /fc (friends-circle JSON API, FcApi), /file (upload and
 * download, FileStore), /connect (desktop-login and access tokens, Connect). Each area keeps its
 * state in an object of its own class, made once per backend by state(). Started by the tests and
 * the start command; runs alone with main().
 */
public class Backend {

    /** A user the backend knows (sign-in registers them). */
    public static class Account {
        public final int id;
        public final String firstName;
        public final String lastName;
        public final String username;
        public final String phone;

        public Account(int id, String firstName, String lastName, String username, String phone) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.username = username;
            this.phone = phone;
        }

        /** The user as a reply carries it (a new user has no photo). */
        public TLRPC.User toUser() {
            TLRPC.User user = new TLRPC.User();
            user.id = id;
            user.first_name = firstName;
            user.last_name = lastName;
            user.username = username;
            user.phone = phone;
            user.photo = new TLRPC.TL_userProfilePhotoEmpty();
            return user;
        }
    }

    private static Backend running;

    public final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1000001);
    private final HttpServer server;
    private final Map<Class<?>, Object> states = new ConcurrentHashMap<>();
    public final TlApi tl;
    public final FileStore files;
    public final Connect connect;

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/tl", tl = new TlApi(this));
        server.createContext("/fc", new FcApi(this));
        server.createContext("/file", files = new FileStore());
        server.createContext("/connect", connect = new Connect(this));
        server.start();
    }

    /** Starts the backend once per process and returns it. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Account register(String firstName, String lastName, String username, String phone) {
        Account account = new Account(nextUserId.getAndIncrement(), firstName, lastName, username, phone);
        accounts.put(account.id, account);
        return account;
    }

    /** The state object of the given class for this backend, made by maker the first time. */
    public <T> T state(Class<T> type, Supplier<T> maker) {
        return type.cast(states.computeIfAbsent(type, t -> maker.get()));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start();
        System.out.println("backend stand-in on " + backend.url());
        Thread.currentThread().join();
    }
}
