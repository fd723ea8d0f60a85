package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's backend, which can't be had: one HTTP server on the loopback address
 * (the JDK's com.sun.net.httpserver) that answers the endpoints the app's API clients call, from
 * the data files under stubs/backend/data. Each answer is computed from that data and the request;
 * what a request records is kept in the {@link DataStore} while the server runs.
 *
 * <p>{@link #start()} binds a free loopback port and sets the system property {@link #URL_PROPERTY}
 * that {@code melnevex.lib.service.ServiceUrls} reads where the app builds its service URLs, so
 * every base URL the app names points at this server. Routes are matched on method and path only
 * (the host a URL named is gone once it points here); a group of routes registers itself with
 * {@link #route(String, String, Handler)}, one line per endpoint.
 *
 * <p>The same routes are also served over HTTPS on a second loopback port, for the clients that
 * open HTTPS only (the audio player's chapter downloader), with the self-signed certificate of
 * data/standin.p12 (issued to 127.0.0.1). {@link #start()} trusts it as the device's default, as a
 * user-added certificate on a phone.
 */
public final class BackendServer {

    /** System property holding the base URL ("http://127.0.0.1:port/") the app's URLs point at. */
    public static final String URL_PROPERTY = "backend.url";

    /** Optional system property naming the data folder; default: stubs/backend/data found from the working directory up. */
    public static final String DATA_PROPERTY = "backend.data";

    private static final String LOOPBACK = "127.0.0.1";

    private static BackendServer running;

    private final HttpServer server;
    private final DataStore store;
    private final List<Route> routes = new ArrayList<>();
    private final String baseUrl;
    private final HttpsServer secureServer;
    private final SSLContext ssl;

    /** Answers one call: returns the JSON of the response body, or throws {@link Failure}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An error answer: HTTP status plus its message as the body (a 401: the {"error": {code, message, reason}} body). */
    public static final class Failure extends RuntimeException {
        final int status;
        final String reason;

        public Failure(int status, String reason, String message) {
            super(message);
            this.status = status;
            this.reason = reason;
        }
    }

    private static final class ErrorText {
        final String message;

        ErrorText(String message) {
            this.message = message;
        }
    }

    /** One request as a handler sees it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> query;
        private final HttpExchange exchange;
        private final String body;
        private final BackendServer server;

        Call(BackendServer server, HttpExchange exchange, Map<String, String> params, String body) {
            this.server = server;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.params = params;
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String query(String name, String fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int queryInt(String name, int fallback) {
            String value = query.get(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Failure(400, "BadRequest", "Parameter " + name + " is not a number");
            }
        }

        public boolean queryBoolean(String name) {
            return Boolean.parseBoolean(query.get(name));
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The request body as a JSON object; a missing body reads as an empty object. */
        public JsonObject json() {
            if (body == null || body.trim().isEmpty()) return new JsonObject();
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) throw new Failure(400, "BadRequest", "Body is not a JSON object");
            return element.getAsJsonObject();
        }

        /** The request body as sent (a form body, for one), empty when there is none. */
        public String body() {
            return body == null ? "" : body;
        }

        /** The request body as JSON of any kind (a list, for endpoints that take one); a missing body reads as JSON null. */
        public JsonElement jsonBody() {
            if (body == null || body.trim().isEmpty()) return JsonNull.INSTANCE;
            return JsonParser.parseString(body);
        }

        /** A cookie the request carries, or null. */
        public String cookie(String name) {
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String pair : header.split(";")) {
                    String[] parts = pair.trim().split("=", 2);
                    if (parts.length == 2 && parts[0].equals(name)) return parts[1];
                }
            }
            return null;
        }

        /** Sets a cookie on the answer (the legacy service's session). */
        public void setCookie(String name, String value) {
            exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
        }

        /** The access token of an "Authorization: Token token=\"...\"" header, or null. */
        public String accessToken() {
            String header = header("Authorization");
            if (header == null) return null;
            Matcher m = Pattern.compile("token=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }

        /** An absolute URL on this server for a path, as the app follows link URLs. */
        public String link(String path) {
            return server.baseUrl + (path.startsWith("/") ? path.substring(1) : path);
        }

        /** The same link over HTTPS, for a client that opens HTTPS only. */
        public String secureLink(String path) {
            return link(path).replace(server.baseUrl, "https://" + LOOPBACK + ":" + server.secureServer.getAddress().getPort() + "/");
        }

        public DataStore store() {
            return server.store;
        }
    }

    /** A handler's answer that sends the browser on to another address (a checkout page's end). */
    public static final class Redirect {
        final String location;

        public Redirect(String location) {
            this.location = location;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private BackendServer(DataStore store) throws IOException {
        this.store = store;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LOOPBACK), 0), 0);
        this.baseUrl = "http://" + LOOPBACK + ":" + server.getAddress().getPort() + "/";
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::dispatch);
        this.ssl = sslContext();
        this.secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(LOOPBACK), 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        secureServer.setExecutor(server.getExecutor());
        secureServer.createContext("/", this::dispatch);
        new AccountRoutes().register(this);
        new AccountUiRoutes().register(this);
        ContentRoutes content = new ContentRoutes();
        content.register(this);
        new AssetFileRoutes(content).register(this);
        new ShopRoutes().register(this);
        new StoreRoutes().register(this);
        new FollowRoutes().register(this);
        new ItemReviewRoutes().register(this);
        new WishRoutes().register(this);
        new LibraryRoutes().register(this);
        new AudioRoutes().register(this);
        new LaneRoutes().register(this);
        new MessageRoutes().register(this);
        new ArticleRoutes().register(this);
        new TrackingRoutes().register(this);
        new CourseRoutes().register(this);
        new BookmarkRoutes().register(this);
        new PaymentRoutes().register(this);
        new BuffetRoutes().register(this);
        new BuffetLibraryRoutes().register(this);
        new HelpRoutes().register(this);
        new FacebookRoutes().register(this);
    }

    /**
     * Starts the stand-in on a free loopback port (once; later calls return the same port)
     * and points the app's service URLs at it through {@link #URL_PROPERTY}. Tests start it from
     * inside a test ({@code @Before}): its TLS context is made with the security providers the test
     * environment installs, which a {@code @BeforeClass} start lacks.
     *
     * @return the port it listens on
     */
    public static synchronized int start() {
        if (running == null) {
            try {
                running = new BackendServer(DataStore.load());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
            running.server.start();
            running.secureServer.start();
            HttpsURLConnection.setDefaultSSLSocketFactory(running.ssl.getSocketFactory());
        }
        System.setProperty(URL_PROPERTY, running.baseUrl);
        return running.server.getAddress().getPort();
    }

    /** The loopback address and port ("127.0.0.1:port") the stand-in serves HTTPS on. */
    public static synchronized String secureHost() {
        return LOOPBACK + ":" + running.secureServer.getAddress().getPort();
    }

    /** Serves and trusts the certificate of data/standin.p12. */
    private static SSLContext sslContext() throws IOException {
        char[] password = "standin".toCharArray();
        try (FileInputStream in = new FileInputStream(new java.io.File(DataStore.dataDir(), "standin.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("certificate of the backend stand-in could not be read", e);
        }
    }

    /** The running server's data store, to read what requests recorded. */
    public static synchronized DataStore store() {
        if (running == null) throw new IllegalStateException("backend stand-in is not running");
        return running.store;
    }

    /**
     * Adds an endpoint: {@code pattern} is a path whose {name} segments become {@link Call#param}.
     */
    public void route(String method, String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last))).append("/?");
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            String body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getRawPath();
            result = null;
            boolean pathKnown = false;
            Route found = null;
            Map<String, String> params = new HashMap<>();
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!route.method.equals(exchange.getRequestMethod())) continue;
                for (int i = 0; i < route.names.size(); i++) {
                    params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                found = route;
                break;
            }
            if (found == null) {
                throw pathKnown ? new Failure(405, "MethodNotAllowed", "Method not allowed")
                        : new Failure(404, "NotFound", "No endpoint " + path);
            }
            store.record(exchange.getRequestMethod(), path);
            result = found.handler.handle(new Call(this, exchange, params, body));
        } catch (Failure f) {
            status = f.status;
            // the app's clients show an error's body as its message; a 401's they read as {"error": {message}}; the
            // articles service's read its ApiResponse, the error in "errorData"
            result = f.status == 401 ? error(f.status, f.reason, f.getMessage())
                    : exchange.getRequestURI().getRawPath().startsWith("/article/api/") ? articleError(f)
                    : new ErrorText(f.getMessage());
        } catch (Exception e) {
            status = 500;
            result = error(500, "ServerError", String.valueOf(e));
        }
        byte[] bytes;
        if (result instanceof Redirect) {
            exchange.getResponseHeaders().set("Location", ((Redirect) result).location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        if (result instanceof byte[]) {
            // a content file (an audio chapter) or a help page
            bytes = (byte[]) result;
            boolean page = new String(bytes, 0, Math.min(bytes.length, 15), StandardCharsets.UTF_8).equals("<!DOCTYPE html>");
            exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/octet-stream");
        } else if (result instanceof ErrorText) {
            bytes = ((ErrorText) result).message.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            bytes = new Gson().toJson(result == null ? JsonNull.INSTANCE : result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(int code, String reason, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("reason", reason);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    private static JsonObject articleError(Failure f) {
        JsonObject body = Json.envelope(JsonNull.INSTANCE);
        body.add("errorData", error(f.status, f.reason, f.getMessage()).get("error"));
        return body;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.put(key, value);
            } catch (IOException e) {
                throw new Failure(400, "BadRequest", "Bad query");
            }
        }
        return query;
    }
}
