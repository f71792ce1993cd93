package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.source;

import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLine;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.match.TrackQuery;
import dev.loki.lovisual.util.logging.DebugLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds lyrics for a track through a small waterfall of sources: lrclib first, then NetEase. An empty
 * result is never cached, so the song can be asked for again later.
 */
public final class LyricsFinder {
    /**
     * What the waterfall found. {@code retryLater} is true when nothing was found and a source call hit a
     * transient failure, so the caller should not settle and should try again later.
     */
    public record Result(List<LyricLine> lines, boolean retryLater) {
        /**
         * Nothing was found and there is nothing to retry.
         */
        static final Result NOTHING = new Result(List.of(), false);
    }

    /**
     * Holds NON-EMPTY lyrics only. An empty result is deliberately never cached, so a song that had no
     * lyrics found (or a source that was down at the time) gets re-asked on the next attempt.
     */
    private static final Map<String, List<LyricLine>> CACHE = new ConcurrentHashMap<>();

    private LyricsFinder() {
    }

    public static CompletableFuture<Result> findAsync(
            String title, String artist, long durationSeconds, boolean debug) {
        TrackQuery query = new TrackQuery(title, artist, durationSeconds);
        // The record trims the title, so a blank title never reaches the network.
        if (query.title().isEmpty()) {
            return CompletableFuture.completedFuture(Result.NOTHING);
        }

        // The key is built from the trimmed, uncleaned title and artist, without duration, so
        // tracks differing only in duration share an entry.
        String key = (query.title() + " - " + query.artist()).toLowerCase();
        List<LyricLine> cached = CACHE.get(key);
        if (cached != null) {
            // Cache hits are always final, so retryLater is false.
            return CompletableFuture.completedFuture(new Result(cached, false));
        }

        // supplyAsync without an executor runs on the common ForkJoinPool.
        return CompletableFuture.supplyAsync(() -> {
            // A fresh client per lookup; sawTransientFailure is read from this instance below.
            LyricHttp http = new LyricHttp();

            List<LyricLine> lines = LrcLibSource.find(query, http);
            String source = "lrclib";

            // NetEase is asked only when lrclib returned no lines; source records which service
            // answered, for the debug log.
            if (lines.isEmpty()) {
                lines = NeteaseSource.find(query, http);
                source = "netease";
            }

            if (debug) {
                DebugLog.info(
                        "[KineticLyrics] %s: %d lines via %s%s",
                        key,
                        lines.size(),
                        source,
                        http.sawTransientFailure() ? " (a service was busy)" : "");
            }

            if (!lines.isEmpty()) {
                CACHE.put(key, lines);
                return new Result(lines, false);
            }

            // retryLater is set only when nothing was found and a call failed transiently.
            return new Result(List.of(), http.sawTransientFailure());
        });
    }
}
