// Stand-in for the mctiers.com web API: a local HTTP server answering profile searches from the rankings it holds.
package mctiersserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import localserver.LocalServer;

/**
 * Serves {@code GET /api/search_profile/{name}} on localhost: 200 with the player's
 * {@code rankings} (mode to tier and retired), 404 for a name it does not know. Start with
 * {@code java mctiersserver.MCTiersServer [port]} (default 8788).
 */
public final class MCTiersServer extends LocalServer {
    /** Lowercase name to rankings: mode, tier, retired. */
    private static final Map<String, Object[][]> PLAYERS = Map.of(
            "player", new Object[][] {{"vanilla", 3, false}, {"sword", 2, false}},
            "steve", new Object[][] {{"vanilla", 1, false}, {"uhc", 2, true}, {"mace", 4, false}},
            "alex", new Object[][] {{"neth_pot", 1, true}, {"axe", 5, false}});

    private MCTiersServer(int port) throws IOException {
        super(port, "/api");
        http.createContext("/api/search_profile/", this::handle);
    }

    public static MCTiersServer start(int port) throws IOException {
        return started(new MCTiersServer(port));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("mctiers server on " + start(port(args, 8788)).baseUrl());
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
        send(ex, rankings == null ? 404 : 200, body.toString());
    }
}
