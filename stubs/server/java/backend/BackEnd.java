package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the shop's servers (the hosts of the table that the manifest's ENV_SERVICE picks; see
 * stubs/server/setup.sh, which the build runs). It listens on 127.0.0.1 on the port of each URL of that
 * table (https with the build's self-signed certificate) and answers the paths that the app's request
 * classes send, from the data files in stubs/server/data, kept in memory for one run. It speaks plain
 * HTTP/1.1 over its own sockets, so that it takes request targets as the app sends them (some hold
 * characters, such as braces, that a strict URI parser refuses).
 * Runs set -Djdk.net.hosts.file, -Djavax.net.ssl.trustStore (and its password) and -Dbackend.dir (the
 * build's backend folder) and -Dbackend.data (the data folder); the pom's surefire argLine does.
 */
public final class BackEnd {

    /** One path's answer: a JsonElement, a String (JSON, a web page or text), or byte[] (an image). */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    private static final long BIND_WAIT_MS = 120_000;

    final Data data;
    /** Signed-in sessions: the authId (and remember-me) cookie's value and its account. */
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<ServerSocket> servers = new ArrayList<>();
    /** The open connections, closed by stop() so that no client keeps talking to a stopped stand-in. */
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "back end stand-in connection");
        thread.setDaemon(true);
        return thread;
    });

    private final List<String> urls;
    final Catalogue catalogue;
    final Passport passport;
    final Register register;
    final Reviews reviews;
    final Recommend recommend;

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
        new Profile(this);
        new Invite(this);
        reviews = new Reviews(this);
        recommend = new Recommend(this);
        new GoodsDetail(this);
        new Misc(this);
        new CouponCentre(this);
        new ClientPacks(this);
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
        Thread.currentThread().join();
    }

    public void stop() {
        for (ServerSocket server : servers) {
            try {
                server.close();
            } catch (IOException e) {
                // already closed
            }
        }
        servers.clear();
        for (Socket connection : connections) {
            try {
                connection.close();
            } catch (IOException e) {
                // already closed
            }
        }
        workers.shutdownNow();
    }

    /** The code that the stand-in's SMS gateway sent to the phone (sign-in or registration), as its owner reads it; or null. */
    public String sms(String phone) {
        String code = passport.smsCodes.get(phone);
        for (String[] sent : register.tickets.values()) {
            code = sent[0].equals(phone) ? sent[1] : code;
        }
        return code;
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
        ServerSocket server;
        while (true) {
            server = tls != null ? tls.getServerSocketFactory().createServerSocket() : new ServerSocket();
            server.setReuseAddress(true);
            try {
                server.bind(address);
                break;
            } catch (BindException e) {
                server.close();
                if (System.nanoTime() > end) {
                    throw new BindException("port " + port + " stays in use: " + e.getMessage());
                }
                Thread.sleep(200);
            }
        }
        servers.add(server);
        ServerSocket listening = server;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket connection = listening.accept();
                    connections.add(connection);
                    try {
                        workers.execute(() -> serve(connection));
                    } catch (RejectedExecutionException e) {
                        connection.close(); // accepted as stop() ran: the client is not left waiting
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "back end stand-in :" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Answers the requests of one connection (HTTP/1.1, kept alive until the client closes it or asks
     * to). The request target is taken as sent, braces and all.
     */
    private void serve(Socket connection) {
        try (Socket socket = connection; InputStream in = new BufferedInputStream(socket.getInputStream());
             OutputStream out = new BufferedOutputStream(socket.getOutputStream())) {
            while (true) {
                String requestLine = line(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                String[] parts = requestLine.split(" ");
                Map<String, List<String>> headers = new HashMap<>();
                for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
                    int colon = header.indexOf(':');
                    if (colon > 0) {
                        headers.computeIfAbsent(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), k -> new ArrayList<>())
                                .add(header.substring(colon + 1).trim());
                    }
                }
                if ("100-continue".equalsIgnoreCase(first(headers, "expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                byte[] body;
                if ("chunked".equalsIgnoreCase(first(headers, "transfer-encoding"))) {
                    ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                    for (int size = Integer.parseInt(line(in).replaceFirst(";.*", "").trim(), 16); size > 0;
                            size = Integer.parseInt(line(in).replaceFirst(";.*", "").trim(), 16)) {
                        chunks.write(in.readNBytes(size));
                        line(in);
                    }
                    for (String trailer = line(in); trailer != null && !trailer.isEmpty(); trailer = line(in)) {
                        // trailers are not used
                    }
                    body = chunks.toByteArray();
                } else {
                    String length = first(headers, "content-length");
                    body = length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
                }
                Call call = new Call(parts[0], first(headers, "host"), parts.length > 1 ? parts[1] : "/", body,
                        first(headers, "content-type"), headers.getOrDefault("cookie", List.of()));
                answer(call, out, "close".equalsIgnoreCase(first(headers, "connection")));
                if ("close".equalsIgnoreCase(first(headers, "connection")) || (parts.length > 2 && "HTTP/1.0".equals(parts[2]))) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away, or sent what is no HTTP
        } finally {
            connections.remove(connection);
        }
    }

    private static String first(Map<String, List<String>> headers, String name) {
        List<String> values = headers.get(name);
        return values == null ? null : values.get(0);
    }

    /** One line of the request head (UTF-8, as clients send raw non-ASCII paths), or null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            bytes.write(b);
        }
        if (b == -1 && bytes.size() == 0) {
            return null;
        }
        return bytes.toString(StandardCharsets.UTF_8).replaceFirst("\r$", "");
    }

    private void answer(Call call, OutputStream out, boolean close) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Route route = find(call.path);
            if (route == null && Images.isImage(call.path)) {
                route = c -> Images.of(data, c.path);
            }
            Object answer = route == null ? null : route.answer(call);
            if (answer == null) {
                status = 404;
                body = "{\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = call.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
            } else {
                String text = answer instanceof JsonElement ? Data.GSON.toJson((JsonElement) answer) : answer.toString();
                body = text.getBytes(StandardCharsets.UTF_8);
                if (!text.startsWith("{") && !text.startsWith("[")) {
                    type = text.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
                }
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status)
                .append(status == 200 ? " OK" : status == 404 ? " Not Found" : " Internal Server Error").append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\n");
        for (String cookie : call.setCookies) {
            head.append("Set-Cookie: ").append(cookie).append("\r\n");
        }
        head.append(close ? "Connection: close\r\n" : "").append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /** One request: its host, path, parameters (query and form body), body and cookies. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final String body;
        /** The body as sent, and its content type ("" when none). */
        public final byte[] bytes;
        public final String contentType;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        final List<String> setCookies = new ArrayList<>();

        Call(String method, String hostHeader, String target, byte[] content, String contentType, List<String> cookieHeaders) {
            this.method = method;
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            int question = target.indexOf('?');
            path = (question < 0 ? target : target.substring(0, question)).replaceAll("/{2,}", "/");
            body = new String(content, StandardCharsets.UTF_8);
            bytes = content;
            this.contentType = contentType == null ? "" : contentType;
            parse(question < 0 ? null : target.substring(question + 1));
            if (contentType == null || contentType.contains("x-www-form-urlencoded")) {
                parse(body);
            }
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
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
                params.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        /** The text with its %-escapes decoded, or as sent when they are malformed. */
        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return text;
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
