/*
 * Stand-in for the app's backend (not part of the app; see README, "Stand-ins"): a plain JDK HTTP server on
 * 127.0.0.1 and a free port. It serves the app's endpoints from its own small data files next to it and keeps what
 * the app sends in memory. Each area of the app adds its endpoints in a class of its own, registered in start().
 * start() points the backend base-URL setting (the system property BASE_URL_PROPERTY) at this server.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    /** The backend base-URL setting that the app reads (config.ApiConstants). */
    public static final String BASE_URL_PROPERTY = "selverex.backend.url";

    private static StandInServer instance;

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();

    /** One endpoint: answers a request to its path. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    /** A request as an endpoint sees it: form fields and query parameters in one map, the raw body, the headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, String> params, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        /** A form field or query parameter, null when absent. */
        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) return entry.getValue().get(0);
            }
            return null;
        }

        /** The body as a JSON object; throws when it is not one. */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** An answer: an HTTP status and a body (text, or bytes with their content type). */
    public static final class Reply {
        public final int status;
        public final String body;
        public final byte[] bytes;
        public final String type;

        public Reply(int status, String body) {
            this(status, body, null, null);
        }

        public Reply(int status, byte[] bytes, String type) {
            this(status, "", bytes, type);
        }

        private Reply(int status, String body, byte[] bytes, String type) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
            this.type = type;
        }

        public static Reply json(Object body) {
            return new Reply(200, body instanceof JsonElement ? body.toString() : new Gson().toJson(body));
        }
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts the server once, registers every area's endpoints and points the base-URL setting at it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("The stand-in server cannot listen", e);
            }
            BannerEndpoints.register(instance);
            AepsEndpoints.register(instance);
            AppEndpoints.register(instance);
            ReportingEndpoints.register(instance);
            CheckoutEndpoints.register(instance);
            ReportEndpoints.register(instance);
            BeneficiaryEndpoints.register(instance);
            WalletEndpoints.register(instance);
        }
        System.setProperty(BASE_URL_PROPERTY, instance.baseUrl());
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Registers an endpoint for a path such as "bill/fetch" (no leading slash). */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Reads one of the server's data files (JSON, beside this class). */
    public static JsonElement data(String file) {
        InputStream in = StandInServer.class.getResourceAsStream(file);
        if (in == null) throw new IllegalArgumentException("No data file " + file);
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(body, params);
            Endpoint endpoint = routes.get(path);
            reply = endpoint == null ? new Reply(404, "Not found: " + path)
                    : endpoint.handle(new Request(exchange.getRequestMethod(), path, params,
                            exchange.getRequestHeaders(), body));
        } catch (Exception e) {
            reply = new Reply(500, "Server error: " + e);
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type
                : reply.body.startsWith("{") || reply.body.startsWith("[") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
