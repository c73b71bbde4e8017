// Stands in for the network between the app and its outside hosts: one HTTP server on 127.0.0.1
// (ephemeral port) answers for every stubbed host. Routing stays inside this JVM and leaves product
// URLs alone: a URLStreamHandlerFactory sends http/https URLs of stubbed hosts (HttpURLConnection:
// the app's Http, ArtProvider, ExoPlayer) to the server as plain-HTTP proxy requests, and a default
// ProxySelector does the same for OkHttp (Coil) with http:// URLs. Other URLs keep the JDK handlers.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.*;
import java.util.concurrent.Executors;

final class Net {
    /** Hosts answered here, with their subdomains (".example" names are never real hosts). */
    static final String[] HOSTS = {"api.radio-browser.info", "open-meteo.com", "iptv-org.github.io", "example"};

    record Reply(int code, String type, Media.Body body) {
        Reply(int code, String type, String text) { this(code, type, Media.bytes(text.getBytes(StandardCharsets.UTF_8))); }
    }

    static Reply json(int code, String body) { return new Reply(code, "application/json; charset=utf-8", body); }
    static Reply notFound() { return json(404, "{\"error\":\"not found\"}"); }

    static boolean stubbed(String host) {
        for (String s : HOSTS) if (host != null && (host.equalsIgnoreCase(s) || host.toLowerCase(Locale.ROOT).endsWith("." + s))) return true;
        return false;
    }

    /** Once per JVM; the port is kept in a system property, so another Robolectric sandbox sees it too. */
    static synchronized void start() throws IOException {
        if (System.getProperty("stubs.port") != null) return;
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer s = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        s.createContext("/", Net::serve);
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubs-http"); t.setDaemon(true); return t; }));
        s.start();
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(lo, s.getAddress().getPort()));
        URL http = new URL("http://127.0.0.1/"), https = new URL("https://127.0.0.1/");  // JDK handlers, made before the factory
        URL.setURLStreamHandlerFactory(p -> p.equals("http") || p.equals("https") ? new Handler(p.equals("http") ? http : https, http, proxy) : null);
        ProxySelector prev = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI u) { return stubbed(u.getHost()) ? List.of(proxy) : prev.select(u); }
            public void connectFailed(URI u, SocketAddress a, IOException e) { if (!stubbed(u.getHost())) prev.connectFailed(u, a, e); }
        });
        System.setProperty("stubs.port", String.valueOf(s.getAddress().getPort()));
    }

    private static final class Handler extends URLStreamHandler {
        final URL base, http; final Proxy proxy;
        Handler(URL base, URL http, Proxy proxy) { this.base = base; this.http = http; this.proxy = proxy; }
        @Override protected URLConnection openConnection(URL u) throws IOException { return openConnection(u, null); }
        @Override protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            if (stubbed(u.getHost())) return new URL(http, "http://" + u.getHost() + u.getFile()).openConnection(proxy);
            URL d = new URL(base, u.toExternalForm());
            return p == null ? d.openConnection() : d.openConnection(p);
        }
        @Override protected int getDefaultPort() { return base.getDefaultPort(); }
        @Override protected boolean hostsEqual(URL a, URL b) { return String.valueOf(a.getHost()).equalsIgnoreCase(b.getHost()); }  // no DNS
    }

    /** True when a test switched the host (or host + path prefix) off, see Stubs.setDown. */
    static boolean down(String hostPath) {
        for (String e : System.getProperty("stubs.down", "").split("\n")) if (!e.isEmpty() && ("." + hostPath).contains("." + e)) return true;
        return false;
    }

    private static void serve(HttpExchange x) {
        try {
            URI u = x.getRequestURI();  // absolute when proxied
            String host = (u.getHost() != null ? u.getHost() : String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")).toLowerCase(Locale.ROOT);
            String path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply r = down(host + path) ? new Reply(503, "text/plain", "service unavailable") : route(host, path, query(u.getRawQuery()), x.getRequestMethod(), body);
            long n = r.body().length();
            x.getResponseHeaders().set("Content-Type", r.type());
            x.sendResponseHeaders(r.code(), n == 0 ? -1 : n);
            if (n > 0) try (OutputStream o = x.getResponseBody()) { r.body().write(o); }
        } catch (IOException | RuntimeException e) {
            // the client went away (a player stopping)
        } finally {
            x.close();
        }
    }

    private static Reply route(String host, String path, Map<String, String> q, String method, String body) {
        if (host.endsWith("api.radio-browser.info")) return RadioBrowser.api(path, q);
        if (host.equals("radyo.example")) return RadioBrowser.media(path);
        if (host.endsWith("open-meteo.com")) return OpenMeteo.handle(host, path, q);
        if (host.startsWith("api.license-")) return LicenseApi.handle(method, path, body);
        return IptvLists.handle(host, path);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Lower case without accents: "İstanbul" and "istanbul" fold alike. */
    static String fold(String s) {
        return Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('ı', 'i');
    }

    /** A name as a path segment: "TRT Haber" becomes "trt-haber". */
    static String slug(String s) { return fold(s).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""); }

    static String str(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
