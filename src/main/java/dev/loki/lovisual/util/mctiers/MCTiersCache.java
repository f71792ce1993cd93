/*
 * Looks up players' per-mode tiers from the mctiers search_profile endpoint without blocking the
 * caller. getTier answers from a cache keyed by trimmed, lowercased name, and when an entry is
 * missing or older than five minutes it starts a background load on a two-thread daemon pool. load
 * fetches the profile, turns its rankings into MCTiersTier values and stores them with a
 * timestamp. LOADING marks names in flight so repeated calls queue only one request per name,
 * known reports whether a fresh lookup found the name, and clearCache empties both maps.
 */
package dev.loki.lovisual.util.mctiers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public enum MCTiersCache {
    ;

    /**
     * The base URL is a setting (system property lovisual.mctiers.url) that runs and tests point at
     * a local server.
     */
    private static final String API_URL = System.getProperty("lovisual.mctiers.url", "https://mctiers.com/api")
            + "/search_profile/%s";
    /**
     * 5 * 60 * 1000 = 300000 ms; entries this old or older count as stale in both getTier and
     * known.
     */
    private static final long TTL_MS = 5L * 60L * 1000L;

    /**
     * Keyed by normalized name, so "Steve " and "steve" share one entry.
     */
    private static final Map<String, CachedProfile> CACHE = new ConcurrentHashMap<>();
    /**
     * Holds a key only while its load is queued or running; load removes it in finally whatever
     * the outcome.
     */
    private static final Map<String, Boolean> LOADING = new ConcurrentHashMap<>();
    /**
     * Daemon threads do not keep the JVM alive, and at most two lookups run at once.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "LoVisual-MCTiersLookup");
        thread.setDaemon(true);
        return thread;
    });

    public static MCTiersTier getTier(String playerName, String apiMode) {
        String key = normalize(playerName);
        // Null or blank names return null and never start a request.
        if (key.isEmpty()) return null;
        CachedProfile cached = CACHE.get(key);
        if (cached != null && System.currentTimeMillis() - cached.fetchedAtMs < TTL_MS) {
            return cached.rankings.get(apiMode);
        }
        // putIfAbsent lets only the first caller schedule a load; later callers fall through to
        // whatever is cached.
        if (LOADING.putIfAbsent(key, Boolean.TRUE) == null) {
            CompletableFuture.runAsync(() -> load(playerName, key), EXECUTOR);
        }
        // A stale entry keeps being served while its refresh runs; with no entry the caller gets
        // null, and a later call reads the result once load stores it.
        return cached == null ? null : cached.rankings.get(apiMode);
    }

    /**
     * Whether a fresh fetch of the name has finished: null while none has, false when mctiers.com
     * does not know the name, true when it has the profile (a null tier is then an unranked mode).
     */
    public static Boolean known(String playerName) {
        CachedProfile cached = CACHE.get(normalize(playerName));
        // Uses the same freshness rule as getTier but never starts a load.
        if (cached == null || System.currentTimeMillis() - cached.fetchedAtMs >= TTL_MS) return null;
        return cached.found;
    }

    public static void clearCache() {
        CACHE.clear();
        LOADING.clear();
    }

    private static void load(String playerName, String key) {
        try {
            JsonObject profile = fetchProfile(playerName);
            // A failed fetch caches nothing, so the next getTier call retries at once; an unknown
            // name (404, no rankings) is cached as not found.
            if (profile == null) return;
            Map<String, MCTiersTier> rankings = new ConcurrentHashMap<>();
            if (profile.has("rankings") && profile.get("rankings").isJsonObject()) {
                JsonObject rankingsJson = profile.getAsJsonObject("rankings");
                for (String mode : rankingsJson.keySet()) {
                    JsonObject ranking = rankingsJson.getAsJsonObject(mode);
                    // Modes without a tier are skipped, so getTier returns null for them; a mode
                    // value that is not an object, or a tier that is not a number, throws and the
                    // catch leaves nothing cached.
                    if (ranking == null || !ranking.has("tier")) continue;
                    int tier = ranking.get("tier").getAsInt();
                    boolean retired = ranking.has("retired") && ranking.get("retired").getAsBoolean();
                    rankings.put(mode, new MCTiersTier(tier, retired));
                }
            }
            // found is whether the body had a rankings member; the empty object fetchProfile
            // returns for 404 lacks one, so the name is cached as not found with no tiers.
            CACHE.put(key, new CachedProfile(rankings, System.currentTimeMillis(), profile.has("rankings")));
        } catch (Throwable ignored) {
        } finally {
            // Clearing the flag in finally lets the next getTier call schedule another load after
            // a failure.
            LOADING.remove(key);
        }
    }

    /**
     * 404 gives an empty object (no such name); any other non-200 status, I/O error or non-object
     * body gives null.
     */
    private static JsonObject fetchProfile(String playerName) {
        try {
            // The name is encoded with URLEncoder before it is put into the path.
            HttpURLConnection conn = (HttpURLConnection) URI
                    .create(String.format(API_URL, URLEncoder.encode(playerName, StandardCharsets.UTF_8)))
                    .toURL()
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            // Each connect and each read waits at most 5 seconds, which limits how long one lookup
            // can hold a pool thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("User-Agent", "LoVisual");

            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                conn.disconnect();
                return new JsonObject();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }

            try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } finally {
                conn.disconnect();
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Locale.ROOT keeps keys independent of the default locale; null becomes the empty key, which
     * getTier ignores.
     */
    private static String normalize(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * found tells a profile with no ranked modes apart from a name the service does not know.
     */
    private record CachedProfile(Map<String, MCTiersTier> rankings, long fetchedAtMs, boolean found) {
    }
}
