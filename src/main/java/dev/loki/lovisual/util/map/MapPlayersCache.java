package dev.loki.lovisual.util.map;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * The players an online server map (its player list at the configured URL: JSON with a
 * "players" array of objects with a "uuid") shows, so the locator can leave them out. Only on
 * the configured server (any server when none is set) and with the filter on; the list is fetched
 * in the background at most every 5 seconds, and a failed fetch keeps the last one.
 */
public final class MapPlayersCache {
    private static final long REFRESH_MS = 5000L;
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();

    private static volatile Set<UUID> players = Set.of();
    private static long fetchedAt;
    private static String fetchedUrl = "";

    private MapPlayersCache() {
    }

    public static Set<UUID> getPlayers(Minecraft mc, CustomBar bar) {
        String url = bar.getLocatorMapUrl();
        String server = bar.getLocatorMapServer();
        if (!bar.isLocatorMapFilterEnabled() || url == null || url.isBlank()) return Set.of();
        if (server != null && !server.isBlank()
                && (mc.getCurrentServer() == null || !server.equalsIgnoreCase(mc.getCurrentServer().ip))) return Set.of();
        long now = System.currentTimeMillis();
        if (!url.equals(fetchedUrl) || now - fetchedAt >= REFRESH_MS) {
            fetchedUrl = url;
            fetchedAt = now;
            try {
                HTTP.sendAsync(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5)).GET().build(),
                        HttpResponse.BodyHandlers.ofString()).thenAccept(r -> {
                            if (r.statusCode() == HttpURLConnection.HTTP_OK) players = parse(r.body());
                        });
            } catch (IllegalArgumentException e) {
                players = Set.of();
            }
        }
        return players;
    }

    static Set<UUID> parse(String body) {
        Set<UUID> out = new HashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("players")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("uuid")) out.add(UUID.fromString(o.get("uuid").getAsString()));
            }
        } catch (RuntimeException e) {
            return players;
        }
        return out;
    }
}
