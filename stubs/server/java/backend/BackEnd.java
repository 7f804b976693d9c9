package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the shop's servers (the hosts of the table that the manifest's ENV_SERVICE picks; see
 * stubs/server/setup.sh, which the build runs). It listens on 127.0.0.1 on the port of each URL of that
 * table (https with the build's self-signed certificate) and answers the paths that the app's request
 * classes send, from the data files in stubs/server/data, kept in memory for one run.
 * Runs set -Djdk.net.hosts.file, -Djavax.net.ssl.trustStore (and its password) and -Dbackend.dir (the
 * build's backend folder) and -Dbackend.data (the data folder); the pom's surefire argLine does.
 */
public final class BackEnd {

    /** One path's answer: a JsonElement, a String (JSON or text), or byte[] (an image). */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    private static final long BIND_WAIT_MS = 120_000;

    final Data data;
    /** Signed-in sessions: the authId (and remember-me) cookie's value and its account. */
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    private final List<String> urls;
    final Catalogue catalogue;
    final Passport passport;
    final Register register;

    private BackEnd(Data data, List<String> urls) throws Exception {
        this.data = data;
        this.urls = urls;
        catalogue = new Catalogue(this);
        register = new Register(this);
        passport = new Passport(this);
        new Location(this);
        new Home(this);
        new Pay(this, new Shopping(this));
        new Cart(this);
        new Member(this);
        new Reviews(this);
        new Misc(this);
    }

    /** Starts the stand-in on the ports of the build's URL table; stop() frees them. */
    public static BackEnd start() throws Exception {
        File dir = new File(System.getProperty("backend.dir", "target/backend"));
        List<String> urls = Files.readAllLines(new File(dir, "urls").toPath());
        BackEnd backEnd = new BackEnd(new Data(new File(System.getProperty("backend.data", "stubs/server/data"))), urls);
        Map<Integer, Boolean> ports = new TreeMap<>();
        for (String url : urls) {
            URI uri = URI.create(url);
            boolean https = "https".equals(uri.getScheme());
            ports.merge(uri.getPort() > 0 ? uri.getPort() : https ? 443 : 80, https, Boolean::logicalOr);
        }
        try {
            for (Map.Entry<Integer, Boolean> port : ports.entrySet()) {
                backEnd.listen(port.getKey(), port.getValue() ? tls(new File(dir, "server.p12")) : null);
            }
        } catch (Exception e) {
            backEnd.stop();
            throw e;
        }
        return backEnd;
    }

    /** Runs the stand-in alone until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("back end stand-in listening on 127.0.0.1");
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** A path, or a path prefix ending in "*" (the longest prefix wins). */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    private Route find(String path) {
        Route route = routes.get(path);
        String best = "";
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String key = entry.getKey();
            if (route == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && key.length() > best.length()) {
                best = key;
            }
        }
        return route != null ? route : routes.get(best);
    }

    /** The orders of the account (none without one), in the order they were made. */
    List<JsonObject> orders(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.list("shopping", "orders")) {
            JsonObject order = element.getAsJsonObject();
            if (user != null && Data.str(order, "custNum").equals(Data.str(user, "custNum"))) {
                list.add(order);
            }
        }
        return list;
    }

    /** The base URL of the table's image host, where the stand-in serves its placeholder images. */
    String imageBase() {
        for (String url : urls) {
            if (URI.create(url).getHost().startsWith("image.")) {
                return url + "/";
            }
        }
        return "/";
    }

    /** The account signed in by the call's authId cookie, or null. */
    JsonObject user(Call call) {
        String token = call.cookies.get("authId");
        return token == null ? null : sessions.get(token);
    }

    private static SSLContext tls(File keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, "backend".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "backend".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Binds the port; while another run's stand-in holds it, waits for it. */
    private void listen(int port, SSLContext tls) throws Exception {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        long end = System.nanoTime() + BIND_WAIT_MS * 1_000_000;
        HttpServer server;
        while (true) {
            try {
                if (tls != null) {
                    HttpsServer https = HttpsServer.create(address, 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(tls));
                    server = https;
                } else {
                    server = HttpServer.create(address, 0);
                }
                break;
            } catch (BindException e) {
                if (System.nanoTime() > end) {
                    throw new BindException("port " + port + " stays in use: " + e.getMessage());
                }
                Thread.sleep(200);
            }
        }
        server.createContext("/", this::handle);
        server.start();
        servers.add(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        Call call = null;
        try {
            call = new Call(exchange);
            Route route = find(call.path);
            if (route == null && Images.isImage(call.path)) {
                route = c -> Images.of(data, c.path);
            }
            Object answer = route == null ? null : route.answer(call);
            if (answer == null) {
                status = 404;
                out = "{\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "image/png";
            } else {
                String text = answer instanceof JsonElement ? Data.GSON.toJson((JsonElement) answer) : answer.toString();
                out = text.getBytes(StandardCharsets.UTF_8);
                if (!text.startsWith("{") && !text.startsWith("[")) {
                    type = "text/plain; charset=utf-8";
                }
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        if (call != null) {
            for (String cookie : call.setCookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: its host, path, parameters (query and form body), body and cookies. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final String body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        final List<String> setCookies = new ArrayList<>();

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(bytes);
            }
            body = bytes.toString(StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || contentType.contains("x-www-form-urlencoded")) {
                parse(body);
            }
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty() || query.startsWith("{") || query.startsWith("[")) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** Sets a cookie for the host's whole domain (its last two labels), as the shop's hosts share one. */
        public void setCookie(String name, String value) {
            String[] labels = host.split("\\.");
            String domain = labels.length >= 2 ? labels[labels.length - 2] + "." + labels[labels.length - 1] : host;
            setCookies.add(name + "=" + value + "; Domain=" + domain + "; Path=/");
        }
    }
}
