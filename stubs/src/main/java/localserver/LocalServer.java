// Stand-in for the hosting of the web services: the small localhost HTTP server the local service stand-ins share.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP server on localhost with its base URL, query parsing, JSON replies and random codes. A
 * service's {@code start(port)} builds it, adds its contexts to {@link #http} and hands it to
 * {@link #started}; port 0 picks a free port.
 */
public abstract class LocalServer {
    protected final HttpServer http;
    private final String basePath;
    private final SecureRandom random = new SecureRandom();

    protected LocalServer(int port, String basePath) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.basePath = basePath;
    }

    protected static <S extends LocalServer> S started(S server) {
        server.http.start();
        return server;
    }

    /** The port named by the first command-line argument, else the service's default. */
    protected static int port(String[] args, int fallback) {
        return args.length > 0 ? Integer.parseInt(args[0]) : fallback;
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + basePath;
    }

    public void stop() {
        http.stop(0);
    }

    /** The decoded name=value pairs of a query string or form body. */
    protected static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    /** A random code of letters and digits that are not easily mistaken for each other. */
    protected String code(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    /** Sends a JSON reply, with no body when it is null, and closes the exchange. */
    protected static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }
}
