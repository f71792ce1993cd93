/*
 * Keeps lyric lines in step with the media session snapshot. Each sync builds a lowercase
 * title-artist key, and a new key resets all state and starts an async lyric lookup. That lookup's
 * result is applied on the client thread only if the same track is still current. Once lines are
 * queued, the predicted position plus the user offset becomes the audio time. A jump past the
 * resync thresholds replays the queue from the start; otherwise advance() spawns each line whose
 * timestamp has been reached. A lookup that returns no lines and asks to retry later is tried
 * again up to six times, with growing delays.
 */
package dev.loki.lovisual.features.module.modules.visuals.lyrics;

import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLine;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLineSplitter;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.source.LyricsFinder;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.mode.LyricModes;
import dev.loki.lovisual.util.media.session.MediaSessionService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

final class LyricPlayback {
    /**
     * Compared against the previous sample: more than 1.5 s ahead, or more than 0.75 s behind,
     * counts as a seek and triggers a full resync.
     */
    private static final long RESYNC_FORWARD_MS = 1500;
    private static final long RESYNC_BACKWARD_MS = 750;

    /**
     * The nth retry waits 8 s × n after its failure, so six retries span 8 + 16 + … + 48 = 168 s.
     */
    private static final int MAX_RETRIES = 6;
    private static final long RETRY_STEP_MS = 8_000;

    private final KineticLyrics owner;
    private final LyricStage stage;
    /**
     * rawLyrics holds the lines as fetched. lyricsQueue is derived from them by the split mode,
     * and it is rebuilt only when a lookup succeeds, so a split-mode change takes effect on the
     * next fetch.
     */
    private final List<LyricLine> rawLyrics = new ArrayList<>();
    private final List<LyricLine> lyricsQueue = new ArrayList<>();

    /**
     * This is the position in lyricsQueue of the next line that has not yet been spawned or
     * skipped.
     */
    private int currentLyricIndex = 0;
    private String lastTrackKey = "";
    private String currentTrackTitle = "";
    private String currentTrackArtist = "";
    /**
     * -1 means no sample has been taken yet, which turns off the jump checks in resyncIfNeeded.
     */
    private long lastAudioTimeMs = -1;
    private boolean isPlaying = false;
    private boolean fetching = false;

    private int retries = 0;
    /**
     * 0 means no retry is pending. Otherwise it holds the wall-clock time after which sync may
     * request again.
     */
    private long retryAtMs = 0;

    LyricPlayback(KineticLyrics owner, LyricStage stage) {
        this.owner = owner;
        this.stage = stage;
    }

    String trackTitle() {
        return currentTrackTitle;
    }

    String trackArtist() {
        return currentTrackArtist;
    }

    int currentLyricIndex() {
        return currentLyricIndex;
    }

    int queueSize() {
        return lyricsQueue.size();
    }

    long lastAudioTimeMs() {
        return lastAudioTimeMs;
    }

    void reset() {
        stage.clear();
        rawLyrics.clear();
        lyricsQueue.clear();
        lastTrackKey = "";
        currentTrackTitle = "";
        currentTrackArtist = "";
        currentLyricIndex = 0;
        lastAudioTimeMs = -1;
        isPlaying = false;
        fetching = false;
        retries = 0;
        retryAtMs = 0;
    }

    void sync() {
        MediaSessionService.Snapshot snapshot = MediaSessionService.get().snapshot();
        // The stage is cleared only once, on the switch from playing. The track key and lyrics are
        // kept, so if the same track returns, it resumes without a new lookup.
        if (!snapshot.hasSession() || snapshot.title().isBlank()) {
            if (isPlaying) {
                isPlaying = false;
                stage.clear();
            }
            return;
        }

        String title = snapshot.title();
        String artist = snapshot.artist();
        String key = (title + " - " + artist).toLowerCase();

        if (!key.equalsIgnoreCase(lastTrackKey)) {
            // The first sync of a new track only starts the lookup, and timing begins once lines
            // arrive.
            loadTrack(title, artist, key, snapshot.durationSeconds());
            return;
        }

        // A retry fires only if nothing is queued, no lookup is in flight, and a scheduled retry
        // time has passed.
        if (lyricsQueue.isEmpty() && !fetching && retryAtMs > 0 && System.currentTimeMillis() >= retryAtMs) {
            retryAtMs = 0;
            requestLyrics(title, artist, key, snapshot.durationSeconds());
        }

        if (!isPlaying && !lyricsQueue.isEmpty()) isPlaying = true;
        if (lyricsQueue.isEmpty()) return;

        // A predicted 10,000 ms with offset -1000 gives 9,000 ms. A predicted 500 ms gives -500,
        // which is clamped to 0.
        long audioTimeMs = Math.max(0, snapshot.predictedPositionMs() + owner.timeOffsetMs.get());
        // This must run before lastAudioTimeMs is overwritten, so the jump is measured against the
        // previous sample.
        resyncIfNeeded(audioTimeMs);

        lastAudioTimeMs = audioTimeMs;
        advance(audioTimeMs);
    }

    private void resyncIfNeeded(long audioTimeMs) {
        // With a last sample of 20,000 ms, 18,000 counts as backward (below 19,250) and 21,600
        // counts as forward (1,600 > 1,500).
        boolean backward = lastAudioTimeMs >= 0 && audioTimeMs < lastAudioTimeMs - RESYNC_BACKWARD_MS;
        boolean forward = lastAudioTimeMs >= 0 && audioTimeMs - lastAudioTimeMs > RESYNC_FORWARD_MS;
        if (backward || forward) resync(audioTimeMs);
    }

    private void loadTrack(String title, String artist, String key, long durationSeconds) {
        reset();
        this.currentTrackTitle = title;
        this.currentTrackArtist = artist;
        this.lastTrackKey = key;
        requestLyrics(title, artist, key, durationSeconds);
    }

    private void requestLyrics(String title, String artist, String key, long durationSeconds) {
        fetching = true;
        LyricsFinder.findAsync(title, artist, durationSeconds, owner.debugMode.get()).thenAccept(result ->
                Minecraft.getInstance().execute(() -> {
                    // A stale result returns before touching fetching, which by now belongs to the
                    // newer request started by loadTrack.
                    if (!lastTrackKey.equalsIgnoreCase(key)) return;
                    fetching = false;
                    if (result.lines().isEmpty()) {
                        // Retries are scheduled only when the finder marks the empty result as
                        // retryable.
                        scheduleRetry(result.retryLater());
                        return;
                    }
                    stage.clear();
                    rawLyrics.clear();
                    lyricsQueue.clear();
                    rawLyrics.addAll(result.lines());
                    rebuildLyricsQueue();
                    currentLyricIndex = 0;
                    isPlaying = !lyricsQueue.isEmpty();
                })
        );
    }

    private void scheduleRetry(boolean retryLater) {
        if (!retryLater || retries >= MAX_RETRIES) return;
        retries++;
        // retries is incremented first, so the first delay is already 8 s rather than 0.
        retryAtMs = System.currentTimeMillis() + RETRY_STEP_MS * retries;
    }

    private void rebuildLyricsQueue() {
        lyricsQueue.clear();
        if (owner.splitMode.get() == LyricModes.SplitMode.SMART_SPLIT) {
            lyricsQueue.addAll(LyricLineSplitter.splitLongLines(rawLyrics));
        } else {
            lyricsQueue.addAll(rawLyrics);
        }
    }

    /**
     * Walks the queue from the start and respawns each line that has begun and is still within its
     * duration. Each respawn is backdated by the time since its timestamp, so its animation
     * resumes mid-way. The index ends just after the last line that has started. For example, a
     * line at 10,000 ms followed by one at 13,000 ms lasts 3,000 ms; at audio time 11,000 it is
     * spawned with a start of now − 1,000.
     */
    private void resync(long audioTimeMs) {
        stage.clear();
        currentLyricIndex = 0;
        long now = System.currentTimeMillis();
        for (int i = 0; i < lyricsQueue.size(); i++) {
            LyricLine line = lyricsQueue.get(i);
            long nextStartMs = i + 1 < lyricsQueue.size()
                    ? lyricsQueue.get(i + 1).timestampMs()
                    : line.timestampMs() + 3500;
            long durationMs = Math.max(1200, Math.min(5000, nextStartMs - line.timestampMs()));
            // Breaking at the first future line only works if the queue is in timestamp order.
            if (audioTimeMs < line.timestampMs()) break;
            long timeSinceLine = audioTimeMs - line.timestampMs();
            if (timeSinceLine < durationMs) {
                stage.spawn(line.text(), now - timeSinceLine, durationMs);
            }
            currentLyricIndex = i + 1;
        }
    }

    /**
     * Continues from currentLyricIndex through every line whose timestamp has been reached. Lines
     * passed by more than their duration are counted but not spawned, so a late tick never shows
     * lines that have already expired.
     */
    private void advance(long audioTimeMs) {
        Minecraft mc = Minecraft.getInstance();
        if (!isPlaying || lyricsQueue.isEmpty() || mc.player == null) return;

        long now = System.currentTimeMillis();
        while (currentLyricIndex < lyricsQueue.size()) {
            LyricLine line = lyricsQueue.get(currentLyricIndex);
            long nextStartMs = currentLyricIndex + 1 < lyricsQueue.size()
                    ? lyricsQueue.get(currentLyricIndex + 1).timestampMs()
                    : line.timestampMs() + 3500;
            // Gaps are clamped to 1,400–5,500 ms here, against 1,200–5,000 ms in resync. An 800 ms
            // gap becomes 1,400, and a 9,000 ms gap becomes 5,500.
            long durationMs = Math.max(1400, Math.min(5500, nextStartMs - line.timestampMs()));
            if (audioTimeMs < line.timestampMs()) break;
            long timeSinceLine = audioTimeMs - line.timestampMs();
            if (timeSinceLine < durationMs) {
                stage.spawn(line.text(), now - timeSinceLine, durationMs);
            }
            currentLyricIndex++;
        }

        stage.pruneDead(now);
    }
}
