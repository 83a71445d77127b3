/*
 * Stand-in for the outside web sites the app reads (pages fetched with jsoup, the APIs called through Retrofit,
 * images loaded by Picasso, streams opened by ExoPlayer or a WebView), none of which is reachable here.
 * The build (build/stubweb.py) maps every host name in the code's URLs to 127.0.0.1 (target/stub-web/hosts, read
 * through -Djdk.net.hosts.file) and makes a certificate for those names that the JVM trusts. This server answers on
 * their http and https ports (target/stub-web/ports) with the page that the test or run in progress gave it for the
 * URL (host, path and query; the scheme does not matter) and 404 for any other URL.
 * One server per JVM: Robolectric loads a copy of this class per sandbox, so the server and its page table live in
 * System.getProperties() under JDK types only, where every copy finds them.
 */
package stubweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebStandIn {
    private static final String STATE = "stubweb.state";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private WebStandIn() {
    }

    /** Starts the server once per JVM; later calls (from any sandbox) find it running. */
    public static void start() {
        synchronized (System.getProperties()) {
            Map<String, Object> state = state();
            if (state.containsKey("servers")) return;
            try {
                Path dir = Paths.get(System.getProperty("stubweb.dir"));
                List<String> ports = Files.readAllLines(dir.resolve("ports"));
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (FileInputStream in = new FileInputStream(dir.resolve("keystore.p12").toFile())) {
                    keys.load(in, PASSWORD);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, PASSWORD);
                // the first provider's TLS: under Robolectric that is Conscrypt, which leaves the JDK's own TLS unusable
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                // 127.0.0.1 first; if another JVM holds its ports, the next loopback address and the hosts file follows
                for (int last = 1; ; last++) {
                    InetAddress address = InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) last});
                    List<HttpServer> servers = new ArrayList<>();
                    try {
                        for (String line : ports) {
                            String[] words = line.trim().split(" ");
                            for (int i = 1; i < words.length; i++) {
                                InetSocketAddress at = new InetSocketAddress(address, Integer.parseInt(words[i]));
                                if (words[0].equals("https")) {
                                    HttpsServer server = HttpsServer.create(at, 0);
                                    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                                    servers.add(server);
                                } else {
                                    servers.add(HttpServer.create(at, 0));
                                }
                            }
                        }
                    } catch (BindException e) {
                        for (HttpServer server : servers) server.stop(0);
                        if (last == 30) throw e;
                        continue;
                    }
                    Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
                    String text = new String(Files.readAllBytes(hosts), StandardCharsets.UTF_8);
                    String moved = text.replaceAll("(?m)^127\\.0\\.0\\.\\d+ (?!localhost$)", address.getHostAddress() + " ");
                    if (!moved.equals(text)) Files.write(hosts, moved.getBytes(StandardCharsets.UTF_8));
                    Map<?, ?> pages = (Map<?, ?>) state.get("pages");
                    List<?> requests = (List<?>) state.get("requests");
                    for (HttpServer server : servers) {
                        server.createContext("/", exchange -> serve(pages, requests, exchange));
                        server.start();
                    }
                    state.put("servers", servers);
                    return;
                }
            } catch (Exception e) {
                throw new IllegalStateException("web stand-in did not start", e);
            }
        }
    }

    /** Serves {@code html} as a 200 text/html page for {@code url}. */
    public static void page(String url, String html) {
        page(url, 200, "text/html; charset=utf-8", html);
    }

    /** Serves {@code body} with this status and content type for {@code url}. */
    public static void page(String url, int status, String contentType, String body) {
        put(url, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves these bytes (an image, a stream) as a 200 answer for {@code url}. */
    public static void bytes(String url, String contentType, byte[] body) {
        put(url, 200, contentType, body);
    }

    /** Forgets every page and every recorded request. */
    public static void clear() {
        start();
        pages().clear();
        requests().clear();
    }

    /** The URLs requested so far (scheme://host/path?query as they arrived), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        return (List<String>) state().get("requests");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object[]> pages() {
        return (Map<String, Object[]>) state().get("pages");
    }

    private static void put(String url, int status, String contentType, byte[] body) {
        start();
        String rest = url.replaceFirst("^[A-Za-z]+://", "").replaceFirst("#.*", "");
        int end = rest.replaceFirst("[/?].*", "").length();
        pages().put(key(rest.substring(0, end), rest.substring(end)), new Object[]{status, contentType, body});
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state() {
        synchronized (System.getProperties()) {
            Map<String, Object> state = (Map<String, Object>) System.getProperties().get(STATE);
            if (state == null) {
                state = new ConcurrentHashMap<>();
                state.put("pages", new ConcurrentHashMap<String, Object[]>());
                state.put("requests", Collections.synchronizedList(new ArrayList<String>()));
                System.getProperties().put(STATE, state);
            }
            return state;
        }
    }

    /** host[:port] (default ports dropped) + path and query, non-ASCII and unsafe characters percent-encoded. */
    private static String key(String host, String pathAndQuery) {
        StringBuilder key = new StringBuilder(host.toLowerCase().replaceFirst(":(80|443)$", ""));
        if (!pathAndQuery.startsWith("/")) key.append('/');
        for (byte b : pathAndQuery.getBytes(StandardCharsets.UTF_8)) {
            if (b > 32 && b < 127 && "\"<>\\^`{|}".indexOf(b) < 0) key.append((char) b);
            else key.append(String.format("%%%02X", b & 0xff));
        }
        return Pattern.compile("%[0-9a-f]{2}", Pattern.CASE_INSENSITIVE).matcher(key).replaceAll(m -> m.group().toUpperCase());
    }

    @SuppressWarnings("unchecked")
    private static void serve(Map<?, ?> pages, List<?> requests, HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            String uri = exchange.getRequestURI().getRawPath()
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
            ((List<String>) requests).add((exchange instanceof HttpsExchange ? "https://" : "http://") + host + uri);
            Object[] page = (Object[]) pages.get(key(host, uri));
            if (page == null) page = new Object[]{404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8)};
            byte[] body = (byte[]) page[2];
            exchange.getResponseHeaders().set("Content-Type", (String) page[1]);
            boolean empty = body.length == 0 || exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders((Integer) page[0], empty ? -1 : body.length);
            if (!empty) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }
}
