/*
 * Looks up lyrics on lrclib, first with the exact get endpoint when both an artist and a duration
 * are known, accepting only a synced body there. Otherwise it walks the search URLs narrowest
 * first and scores each hit through LyricMatch, adding a bonus for synced bodies. It stops after
 * any response whose best score reaches CERTAIN. The winner yields its synced lines or
 * PlainLyricTimer estimates for its plain text. Null HTTP bodies and unparsable JSON become empty
 * results rather than exceptions.
 */
package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.source;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LrcParser;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLine;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.match.LyricMatch;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.match.PlainLyricTimer;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.match.TrackQuery;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * lrclib.net lyric source, the first source tried for time-synced lyrics.
 */
final class LrcLibSource {
    /**
     * Can be overridden with the lovisual.lrclib.url system property; the value must end with a
     * slash because endpoint paths are appended directly.
     */
    private static final String API = System.getProperty("lovisual.lrclib.url", "https://lrclib.net/api/");

    /**
     * Added after LyricMatch.score, so totals can exceed 1. A synced hit at base 0.53 reaches 0.61
     * and clears ACCEPT, while a plain one at the same base does not.
     */
    private static final double SYNCED_BONUS = 0.08D;

    private LrcLibSource() {
    }

    static List<LyricLine> find(TrackQuery query, LyricHttp http) {
        String title = query.cleanTitle();

        // The exact /api/get lookup is only tried when both an artist and a duration are known.
        if (!query.artist().isEmpty() && query.durationSeconds() > 0L) {
            String body = http.get(API + "get?artist_name=" + LyricHttp.encode(query.cleanArtist())
                    + "&track_name=" + LyricHttp.encode(title)
                    + "&duration=" + query.durationSeconds());
            JsonObject exact = body == null ? null : object(body);
            if (exact != null) {
                // Only a synced body is taken here. An exact hit with plain lyrics alone falls
                // through to the search, where its plain text can still win.
                List<LyricLine> synced = timed(exact);
                if (!synced.isEmpty()) return synced;
            }
        }

        // Otherwise score every /api/search hit and keep the best, stopping early on a certain match.
        JsonObject best = null;
        // Starting at zero means hits scored 0 (failed title gate, instrumental or no lyrics) can
        // never become best.
        double bestScore = 0.0D;
        for (String url : searchUrls(query)) {
            String body = http.get(url);
            JsonArray hits = body == null ? null : array(body);
            if (hits == null) {
                continue;
            }
            for (JsonElement element : hits) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject hit = element.getAsJsonObject();
                double score = scoreOf(hit, query);
                // Strict comparison keeps the earliest hit on a tie, so hits from narrower URLs
                // win over broader ones.
                if (score > bestScore) {
                    best = hit;
                    bestScore = score;
                }
            }
            // Checked once per response, so every hit in the current response is scored before
            // stopping.
            if (bestScore >= LyricMatch.CERTAIN) {
                break;
            }
        }
        return best == null || bestScore < LyricMatch.ACCEPT ? List.of() : lines(best, query);
    }

    /**
     * The search variants tried in order, narrowest first. Duration is not part of the query; it is scored
     * client-side via {@link #scoreOf} instead.
     */
    static Set<String> searchUrls(TrackQuery query) {
        String title = LyricHttp.encode(query.cleanTitle());
        // LinkedHashSet keeps the narrow-to-broad order and drops duplicates. When the primary
        // artist equals the full artist, the second URL is not fetched again.
        Set<String> urls = new LinkedHashSet<>();
        if (!query.artist().isEmpty()) {
            urls.add(API + "search?track_name=" + title + "&artist_name="
                    + LyricHttp.encode(query.cleanArtist()));
            urls.add(API + "search?track_name=" + title + "&artist_name="
                    + LyricHttp.encode(query.primaryArtist()));
        }
        urls.add(API + "search?q=" + LyricHttp.encode(query.searchText()));
        urls.add(API + "search?track_name=" + title);
        return urls;
    }

    /**
     * One /api/search hit scored against the request. Instrumental hits and hits with no lyric body score
     * zero so they can never win; a synced body outranks a plain-only one when the fields otherwise tie.
     */
    static double scoreOf(JsonObject hit, TrackQuery query) {
        if (flag(hit, "instrumental")) {
            return 0.0D;
        }
        boolean synced = text(hit, "syncedLyrics") != null;
        if (!synced && text(hit, "plainLyrics") == null) {
            return 0.0D;
        }
        double base = LyricMatch.score(
                text(hit, "trackName"),
                text(hit, "artistName"),
                Math.round(number(hit, "duration")),
                query);
        // A zero base means the title gate failed, so the bonus is withheld and cannot lift such a
        // hit.
        return base <= 0.0D ? 0.0D : base + (synced ? SYNCED_BONUS : 0.0D);
    }

    /** The chosen hit's lines: its synced body, else estimated timings for its plain body. */
    private static List<LyricLine> lines(JsonObject hit, TrackQuery query) {
        List<LyricLine> synced = timed(hit);
        if (!synced.isEmpty()) {
            return synced;
        }
        long duration = Math.round(number(hit, "duration"));
        // If neither the hit nor the query has a positive duration, the estimate is an empty list.
        return PlainLyricTimer.estimate(
                text(hit, "plainLyrics"), duration > 0L ? duration : query.durationSeconds());
    }

    private static List<LyricLine> timed(JsonObject hit) {
        String synced = text(hit, "syncedLyrics");
        return synced == null ? List.of() : LrcParser.parse(synced);
    }

    private static JsonObject object(String body) {
        // Gson reports malformed JSON with a RuntimeException, which is turned into no result.
        try {
            JsonElement parsed = JsonParser.parseString(body);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        }

        catch (RuntimeException ignored) {
            return null;
        }
    }

    private static JsonArray array(String body) {
        try {
            JsonElement parsed = JsonParser.parseString(body);
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
        }

        catch (RuntimeException ignored) {
            return null;
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Blank strings count as absent, so an empty syncedLyrics field means no synced body.
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }

        String value = element.getAsString();
        return value.isBlank() ? null : value;
    }

    private static double number(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Only real JSON numbers count; a quoted "240" yields 0.
        return element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()
                ? 0.0D
                : element.getAsDouble();
    }

    private static boolean flag(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Only a JSON boolean true counts; the string "true" does not.
        return element != null
                && element.isJsonPrimitive()
                && element.getAsJsonPrimitive().isBoolean()
                && element.getAsBoolean();
    }
}
