// Part of the stand-in server for the app's hosts (no real server can be had): start-up and routing.
//   Run:  java -cp <classes>:<org.json or android-all jar> -Dstub.keystore=target/stubs/server.jks \
//              [-Dstub.data=stubs/server/data] [-Dstub.log=true] server.StubServer
//   (from the project root; ports 80 and 443 need root; stubs/certs.sh makes the key store).
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * One loopback server for every host the app names (see stubs/hosts). Routes are chosen by URL path
 * prefix, longest prefix wins; a route registered for a host wins over the host-less ones for that host.
 * Each area class registers its routes in a static register() method listed in {@link #registerAreas}.
 */
public final class StubServer {
    private static final String BIND = "127.0.0.1";
    private static final int[] HTTP_PORTS = {80, 2358};
    private static final int HTTPS_PORT = 443;

    /** prefix ("/pnp/api/slider") or host + prefix ("apps.donasi.example/donasi/api") -> route */
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<HttpServer> SERVERS = new ArrayList<>();
    private static boolean started;

    private StubServer() {}

    /** The areas; add one line per area class. */
    private static void registerAreas() {
        H2h.register();
        Files.register();
        Group.register();
        Akun.register();
        Daftar.register();
        Beli.register();
        Riwayat.register();
        Lama.register();
        Donasi.register();
    }

    /** Registers a route for a path prefix on any host. "/a/b" matches "/a/b" and "/a/b/...". */
    public static void route(String prefix, Route r) {
        ROUTES.put(normalize(prefix), r);
    }

    /** Registers a route for a path prefix on one host only (for paths that clash between hosts). */
    public static void route(String host, String prefix, Route r) {
        ROUTES.put(host.toLowerCase(Locale.ROOT) + normalize(prefix), r);
    }

    /** The data directory (system property stub.data, default stubs/server/data). */
    public static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/server/data"));
    }

    /** A file in the data directory, e.g. data("berita.json") or data("files/slider1.png"). */
    public static Path data(String name) {
        return dataDir().resolve(name);
    }

    /** A data file's text (UTF-8). */
    public static String dataText(String name) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
    }

    public static JSONArray dataArray(String name) throws IOException, JSONException {
        return new JSONArray(dataText(name));
    }

    public static JSONObject dataObject(String name) throws IOException, JSONException {
        return new JSONObject(dataText(name));
    }

    /**
     * Starts the listeners (127.0.0.1 ports 80, 2358 HTTP and 443 HTTPS) unless they were started in
     * this JVM already or something already listens on 127.0.0.1:443 (another process's stand-in).
     * Listener threads are daemons, so they do not keep a JVM alive.
     */
    public static synchronized void ensureRunning() {
        if (started) return;
        if (listening(BIND, HTTPS_PORT)) {
            started = true;
            return;
        }
        registerAreas();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        List<HttpServer> made = new ArrayList<>();
        try {
            InetAddress lo = InetAddress.getByName(BIND);
            for (int port : HTTP_PORTS) made.add(HttpServer.create(new InetSocketAddress(lo, port), 50));
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, HTTPS_PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            made.add(https);
            for (HttpServer s : made) {
                s.createContext("/", StubServer::exchange);
                s.setExecutor(pool);
            }
            // The dispatcher thread inherits the daemon flag of the thread that calls start().
            Thread starter = new Thread(() -> made.forEach(HttpServer::start), "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (Exception e) {
            made.forEach(s -> s.stop(0));
            pool.shutdownNow();
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
        SERVERS.addAll(made);
        started = true;
    }

    /**
     * Starts the server as a separate JVM (with this JVM's class path and stub.* settings) unless one
     * already listens, and waits until it does; it ends with this JVM. For callers inside the Robolectric
     * sandbox, whose security providers the JDK's HTTPS server cannot work with.
     */
    public static synchronized void spawn() {
        if (started || listening(BIND, HTTPS_PORT)) return;
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String k : System.getProperties().stringPropertyNames()) {
            if (k.startsWith("stub.")) cmd.add("-D" + k + "=" + System.getProperty(k));
        }
        cmd.add(StubServer.class.getName());
        try {
            java.io.File log = new java.io.File(System.getProperty("java.io.tmpdir"), "stub-server.log");
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            for (int i = 0; i < 300 && p.isAlive() && !listening(BIND, HTTPS_PORT); i++) Thread.sleep(100);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        ensureRunning();
        System.out.println("stand-in server listening on 127.0.0.1:80,443,2358");
        Object forever = new Object();
        synchronized (forever) {
            while (true) forever.wait();
        }
    }

    private static boolean listening(String host, int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(host, port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        Path file = Paths.get(System.getProperty("stub.keystore", "target/stubs/server.jks"));
        try (InputStream in = java.nio.file.Files.newInputStream(file)) {
            ks.load(in, pass);
        }
        if (!ks.isKeyEntry("server")) throw new IllegalStateException("no key 'server' in " + file);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = normalize(ex.getRequestURI().getPath());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            Response res;
            String prefix = find(host, path);
            if (prefix == null) {
                res = Response.notFound();
            } else {
                String bare = prefix.substring(prefix.indexOf('/'));
                String rest = path.length() > bare.length() ? path.substring(bare.length()) : "";
                if (rest.startsWith("/")) rest = rest.substring(1);
                Request req = new Request(method, host, ex.getLocalAddress().getPort(), path, rest,
                        ex.getRequestURI().getRawQuery(), body);
                try {
                    res = ROUTES.get(prefix).handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = Response.text(500, "kesalahan server: " + e);
                }
                if (res == null) res = Response.notFound();
            }
            if (Boolean.getBoolean("stub.log")) {
                System.err.println("[stub] " + method + " " + host + ":" + ex.getLocalAddress().getPort()
                        + ex.getRequestURI() + " -> " + res.status);
            }
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            boolean head = method.equals("HEAD");
            ex.sendResponseHeaders(res.status, head ? -1 : (res.body.length == 0 ? -1 : res.body.length));
            if (!head && res.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** The registered key that best matches: host-specific ones first, then the longest prefix. */
    private static String find(String host, String path) {
        String best = null;
        for (String key : ROUTES.keySet()) {
            if (!key.startsWith("/")) {
                if (host.isEmpty() || !key.startsWith(host + "/")) continue;
                String prefix = key.substring(host.length());
                if (!matches(prefix, path)) continue;
                if (best == null || best.startsWith("/") || key.length() > best.length()) best = key;
            } else if (matches(key, path)) {
                if (best == null || (best.startsWith("/") && key.length() > best.length())) best = key;
            }
        }
        return best;
    }

    private static boolean matches(String prefix, String path) {
        return prefix.equals("/") || path.equals(prefix) || path.startsWith(prefix + "/");
    }

    /** Leading "/", no repeated or trailing "/" (except the root "/"). */
    private static String normalize(String p) {
        if (p == null || p.isEmpty()) return "/";
        p = ("/" + p).replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }
}
