// Stand-in for the mctiers.com web API: a local HTTP server answering profile searches from the rankings it holds.
package mctiersserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/**
 * Serves {@code GET /api/search_profile/{name}} on localhost: 200 with the player's
 * {@code rankings} (mode to tier and retired), 404 for a name it does not know. Start with
 * {@code java mctiersserver.MCTiersServer [port]} (default 8788).
 */
public final class MCTiersServer {
    /** Lowercase name to rankings: mode, tier, retired. */
    private static final Map<String, Object[][]> PLAYERS = Map.of(
            "player", new Object[][] {{"vanilla", 3, false}, {"sword", 2, false}},
            "steve", new Object[][] {{"vanilla", 1, false}, {"uhc", 2, true}, {"mace", 4, false}},
            "alex", new Object[][] {{"neth_pot", 1, true}, {"axe", 5, false}});

    private final HttpServer http;

    private MCTiersServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/search_profile/", this::handle);
    }

    /** Starts a server on localhost; port 0 picks a free port. */
    public static MCTiersServer start(int port) throws IOException {
        MCTiersServer server = new MCTiersServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        MCTiersServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8788);
        System.out.println("mctiers server on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/api/search_profile/".length()), StandardCharsets.UTF_8);
        Object[][] rankings = ex.getRequestMethod().equals("GET") ? PLAYERS.get(name.toLowerCase(Locale.ROOT)) : null;
        JsonObject body = new JsonObject();
        if (rankings == null) {
            body.addProperty("error", "Profile not found");
        } else {
            JsonObject modes = new JsonObject();
            for (Object[] r : rankings) {
                JsonObject ranking = new JsonObject();
                ranking.addProperty("tier", (Integer) r[1]);
                ranking.addProperty("retired", (Boolean) r[2]);
                modes.add((String) r[0], ranking);
            }
            body.addProperty("name", name);
            body.add("rankings", modes);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(rankings == null ? 404 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
