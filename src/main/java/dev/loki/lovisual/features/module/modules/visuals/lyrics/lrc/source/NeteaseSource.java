package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.source;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LrcParser;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLine;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.match.LyricMatch;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.match.TrackQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * NetEase Cloud Music fallback, used when lrclib finds nothing. Two hops: pick a song id from the search,
 * then fetch its embedded LRC body.
 */
final class NeteaseSource {
    private static final String BASE = System.getProperty("lovisual.netease.url", "https://music.163.com/api/");
    private static final String SEARCH = BASE + "cloudsearch/pc?type=1&limit=10&offset=0&s=";

    private static final String LYRIC =
            BASE + "song/lyric?os=pc&lv=-1&kv=-1&tv=-1&id=";

    /**
     * Credit shape: 1–24 characters without a colon, then an ASCII or full-width colon, then at
     * most 60 characters.
     */
    private static final Pattern CREDIT =
            Pattern.compile("^[^:：]{1,24}\\s*[:：]\\s*.{0,60}$");

    private static final long CREDIT_WINDOW_MS = 2000L;

    private NeteaseSource() {}

    static List<LyricLine> find(TrackQuery query, LyricHttp http) {
        String body = http.get(SEARCH + LyricHttp.encode(query.searchText()));
        // A missing search body or no acceptable hit gives id 0, and then no lyric request is
        // made.
        long id = body == null ? 0L : bestSongId(body, query);
        if (id == 0L) {
            return List.of();
        }

        String lyricBody = http.get(LYRIC + id);
        // A missing lyric body yields an empty list; a body without lrc.lyric parses "".
        return lyricBody == null ? List.of() : stripCredits(LrcParser.parse(lyric(lyricBody)));
    }

    /**
     * Id of the best-scoring song in a {@code cloudsearch} body, or 0 when nothing clears the bar.
     */
    static long bestSongId(String json, TrackQuery query) {
        // Any shape mismatch, such as a missing result, a non-object song, or a missing name or
        // id, throws and returns 0 through the catch, discarding the whole page.
        try {
            JsonElement songs = JsonParser.parseString(json)
                    .getAsJsonObject()
                    .getAsJsonObject("result")
                    .get("songs");
            if (songs == null || !songs.isJsonArray()) {
                return 0L;
            }

            long bestId = 0L;
            double bestScore = 0.0D;
            for (JsonElement element : songs.getAsJsonArray()) {
                JsonObject song = element.getAsJsonObject();
                double score = LyricMatch.score(
                        song.get("name").getAsString(),
                        artists(song.getAsJsonArray("ar")),
                        song.has("dt") ? Math.round(song.get("dt").getAsLong() / 1000.0D) : 0L,
                        query);
                // Strict > keeps the first of tied hits; a page where everything scores 0 leaves
                // bestId at 0.
                if (score > bestScore) {
                    bestScore = score;
                    bestId = song.get("id").getAsLong();
                }
            }
            return bestScore < LyricMatch.ACCEPT ? 0L : bestId;
        }

        catch (RuntimeException ignored) {
            return 0L;
        }
    }

    /**
     * Drops the uploader/credit lines NetEase embeds at the very start of the LRC body ("作曲 : …",
     * "unknown : …"). Only the opening lines within {@link #CREDIT_WINDOW_MS} are considered, so a real lyric
     * that happens to contain a colon mid-body is untouched, and only colon-shaped credit lines are removed.
     */
    static List<LyricLine> stripCredits(List<LyricLine> lines) {
        // Works on a copy, so the caller's list is never modified.
        List<LyricLine> out = new ArrayList<>(lines);
        // Stops at the first line that is past the window or not credit-shaped, so credit-like
        // lines after a real lyric stay.
        while (!out.isEmpty()
                && out.get(0).timestampMs() <= CREDIT_WINDOW_MS
                && CREDIT.matcher(out.get(0).text()).matches()) {
            out.remove(0);
        }
        return out;
    }

    private static String lyric(String json) {
        try {
            JsonObject lrc = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("lrc");
            return lrc != null && lrc.has("lyric") ? lrc.get("lyric").getAsString() : "";
        }

        catch (RuntimeException ignored) {
            return "";
        }
    }

    private static String artists(JsonArray array) {
        if (array == null) {
            return "";
        }

        StringBuilder out = new StringBuilder();
        for (JsonElement element : array) {
            // Null names are skipped and the rest are space-joined, which tokenising treats like
            // any other separator.
            JsonElement name = element.getAsJsonObject().get("name");
            if (name != null && !name.isJsonNull()) {
                out.append(name.getAsString()).append(' ');
            }
        }
        return out.toString().trim();
    }
}
