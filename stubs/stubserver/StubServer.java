// Stand-in for the app's backend server, which can't be had here: the HTTP side. JSON calls are
// POST /api_user/<action> (answered in the {"status","message",...} envelope, or bare for the
// Retrofit calls), plus the few web pages the app opens (campus sign-in, card entry, legal pages).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Serves one Store on 127.0.0.1; each instance starts from the seed. */
public final class StubServer {

    public static final String API_KEY = "stub-api-key";

    /** Retrofit calls: answered with the bare object, errors as non-2xx. */
    static final Set<String> BARE = Set.of("getcampuseswithbundlename", "getcampuseswithbundlenamesecondary",
            "getpreviousorders", "getorder", "getautomatedcheckouttenders", "getautomatedcheckoutqrcode",
            "getcheckoutidentifier", "idconnect/test", "shopper/identity");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final int requestedPort;
    private HttpServer http;
    private ExecutorService pool;
    private Store store;
    private Pages pages;

    public StubServer(int port) {
        this.requestedPort = port;
    }

    public StubServer start() throws IOException {
        Store.clock = Clock.systemUTC();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        store = new Store(baseUrl());
        pages = new Pages(store);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.start();
        return this;
    }

    /** Sets the time the server reads, until the next server starts. */
    public StubServer at(Clock clock) {
        Store.clock = clock;
        return this;
    }

    public int getPort() {
        return http == null ? requestedPort : http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The last mail the server sent to this address (the user's mailbox), or null. */
    public String lastMailTo(String email) {
        synchronized (store) {
            return store.mailbox.get(email.toLowerCase(java.util.Locale.ROOT));
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port).start();
        System.out.println(server.baseUrl());
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/api_user/") && !Pages.handles(path) && "POST".equals(method)) {
                api(ex, path.substring("/api_user/".length()).toLowerCase());
                return;
            }
            if ("GET".equals(method) || "POST".equals(method)) {
                Map<String, String> params = new LinkedHashMap<>(query);
                if ("POST".equals(method)) params.putAll(form(new String(read(ex), StandardCharsets.UTF_8)));
                Pages.Reply reply = pages.serve(path, method, params);
                if (reply != null) {
                    if (reply.redirect != null) ex.getResponseHeaders().set("Location", reply.redirect);
                    send(ex, reply.status, reply.type, reply.body);
                    return;
                }
            }
            json(ex, 404, Store.error("NOT_FOUND", "Nothing is served at " + path + "."));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, Store.error("SERVER_ERROR", "Something went wrong on the server."));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String action) throws IOException {
        boolean bare = BARE.contains(action);
        if (!API_KEY.equals(ex.getRequestHeaders().getFirst("api_key"))) {
            json(ex, 403, Store.error("INVALID_API_KEY", "This app is not allowed to use the server."));
            return;
        }
        JsonObject body;
        try {
            String text = new String(read(ex), StandardCharsets.UTF_8).trim();
            JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            json(ex, 400, Store.error("BAD_REQUEST", "The request could not be read."));
            return;
        }
        String token = ex.getRequestHeaders().getFirst("login_token");
        try {
            JsonObject payload = store.call(action, body, token == null ? "" : token.trim());
            if (bare) {
                json(ex, 200, payload);
            } else {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "success");
                answer.addProperty("message", "");
                payload.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
                json(ex, 200, answer);
            }
        } catch (Store.Fail f) {
            JsonObject answer = Store.error(f.reason, f.getMessage());
            answer.addProperty("additional_details", f.details);
            int status = f.http != 200 ? f.http : bare ? 400 : 200;
            json(ex, status, answer);
        }
    }

    // ------------------------------------------------------------------ plumbing

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // a malformed pair is skipped
            }
        }
        return out;
    }
}
