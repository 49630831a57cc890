// Stand-in for the app's backend: a small HTTP server on the JDK's com.sun.net.httpserver that
// answers every endpoint the app calls, from state kept in memory and seeded from
// stubs/server/data/backend-seed.json. Start it in-process with BackendServer.start(port) or alone
// with its main method.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {

    /** Answers one request; returns a JSON value (Map/List) or a {@link Binary}. */
    interface Handler {
        Object handle(Request request);
    }

    /** A reply that is not JSON (images). */
    static final class Binary {
        final String contentType;
        final byte[] bytes;

        Binary(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: its endpoint name, its form/query fields and the address it was sent to. */
    static final class Request {
        final String endpoint;
        final String path;
        final Map<String, String> params;
        /** "http://host:port" as the client addressed this server, for links in replies. */
        final String origin;

        Request(String endpoint, String path, Map<String, String> params, String origin) {
            this.endpoint = endpoint;
            this.path = path;
            this.params = params;
            this.origin = origin;
        }

        /** The field's value, or "" when it was not sent. */
        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        boolean has(String key) {
            return params.containsKey(key);
        }
    }

    /** What start returns: the port taken and a way to stop. */
    public static final class Server {
        private final HttpServer http;
        private final ExecutorService executor;
        private final Store store;

        Server(HttpServer http, ExecutorService executor, Store store) {
            this.http = http;
            this.executor = executor;
            this.store = store;
        }

        public int port() {
            return http.getAddress().getPort();
        }

        /** The base address to give the app (its endpoint names are appended to it). */
        public String baseUrl() {
            return "http://localhost:" + port() + "/api/";
        }

        public void stop() {
            http.stop(0);
            executor.shutdownNow();
        }

        Store store() {
            return store;
        }
    }

    private BackendServer() {
    }

    /** Starts a server with fresh state on the port (0 = any free port) of this machine's loopback. */
    public static Server start(int port) throws IOException {
        final Store store = Store.load();
        final Map<String, Handler> routes = new HashMap<String, Handler>();
        UserHandlers.register(routes, store);
        LeagueHandlers.register(routes, store);
        DraftHandlers.register(routes, store);
        TeamHandlers.register(routes, store);
        MiscHandlers.register(routes, store);

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, routes, store);
            }
        });
        http.start();
        return new Server(http, executor, store);
    }

    private static void serve(HttpExchange exchange, Map<String, Handler> routes, Store store) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
                    parseForm(body, params);
                }
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "localhost:" + exchange.getLocalAddress().getPort();
            }
            String endpoint = endpointOf(path);
            Handler handler = routes.get(endpoint);
            if (handler == null && path.startsWith("/images/")) {
                handler = routes.get("images");
            }
            Object reply;
            if (handler == null) {
                reply = Json.reply(1, "Unknown endpoint: " + endpoint);
                send(exchange, 404, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(endpoint, path, params, "http://" + host);
            synchronized (store) {
                store.tick();
                reply = handler.handle(request);
            }
            if (reply instanceof Binary) {
                Binary b = (Binary) reply;
                send(exchange, b.bytes == null ? 404 : 200, b.contentType, b.bytes == null ? new byte[0] : b.bytes);
            } else if (reply instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = Json.write(Json.reply(1, "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
            send(exchange, 500, "application/json; charset=utf-8", body);
        } finally {
            exchange.close();
        }
    }

    /** The last path segment without an extension: "/api/userLogin" and "/userLogin.php" give "userLogin". */
    static String endpointOf(String path) {
        String p = path;
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        String last = p.substring(p.lastIndexOf('/') + 1);
        int dot = last.indexOf('.');
        return dot > 0 && !path.startsWith("/images/") ? last.substring(0, dot) : last;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded: name=value pairs joined by "&", "+" for space, %XX escapes. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the server alone: {@code java -cp <classes>:stubs/server/data stubs.server.BackendServer [port]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final Server server = start(port);
        System.out.println("ScoreLeague backend stand-in listening on " + server.baseUrl());
        System.out.println("Endpoints: " + new TreeSet<String>(endpointNames()));
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
    }

    static java.util.Set<String> endpointNames() {
        Map<String, Handler> routes = new HashMap<String, Handler>();
        Store store = new Store();
        UserHandlers.register(routes, store);
        LeagueHandlers.register(routes, store);
        DraftHandlers.register(routes, store);
        TeamHandlers.register(routes, store);
        MiscHandlers.register(routes, store);
        return routes.keySet();
    }
}
