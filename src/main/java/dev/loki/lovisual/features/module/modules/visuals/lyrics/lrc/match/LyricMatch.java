package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.match;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Title / artist / duration scoring shared by every lyric source. A hit counts for a track only
 * when its title clears {@link #TITLE_FLOOR}.
 */
public final class LyricMatch {
    /** A hit must clear this to be used at all. */
    public static final double ACCEPT = 0.60D;

    /** At or above this a hit is a certainty and the search stops. */
    public static final double CERTAIN = 0.92D;

    /** Title is the gate: without this the rest of the score is noise. */
    private static final double TITLE_FLOOR = 0.50D;

    private static final long CLOSE_SECONDS = 2L;

    private static final long FAR_SECONDS = 15L;

    private LyricMatch() {}

    /** How well {@code (title, artist, duration)} of a source hit matches what was asked for. */
    public static double score(
            String hitTitle, String hitArtist, long hitDurationSeconds, TrackQuery query) {
        double title = similarity(hitTitle, query.cleanTitle());
        // A title below the floor zeroes the whole score, however well the artist and duration
        // match.
        if (title < TITLE_FLOOR) {
            return 0.0D;
        }
        double artist = artistScore(hitArtist, query);
        double duration = durationScore(hitDurationSeconds, query.durationSeconds());
        // The weights sum to 1. Example: title 0.85, neutral artist 0.5 and exact duration give
        // 0.4675 + 0.15 + 0.15 = 0.7675, which is accepted but not certain.
        return 0.55D * title + 0.30D * artist + 0.15D * duration;
    }

    /** 1.0 for equal token sets, 0.85 when one contains the other, else Jaccard, in {@code [0,1]}. */
    public static double similarity(String a, String b) {
        Set<String> left = tokens(a);
        Set<String> right = tokens(b);
        // An empty token set on either side, for example punctuation only, never matches.
        if (left.isEmpty() || right.isEmpty()) {
            return 0.0D;
        }
        if (left.equals(right)) {
            return 1.0D;
        }
        if (left.containsAll(right) || right.containsAll(left)) {
            return 0.85D;
        }

        Set<String> common = new HashSet<>(left);
        common.retainAll(right);
        Set<String> all = new HashSet<>(left);
        all.addAll(right);
        // Example: {a, b, c} vs {b, c, d} gives 2 / 4 = 0.5.
        return (double) common.size() / all.size();
    }

    /** 0.5 (neutral) when there is no artist to check, so a missing tag never zeroes an otherwise good hit. */
    public static double artistScore(String hitArtist, TrackQuery query) {
        if (query.artist().isEmpty()) {
            return 0.5D;
        }
        return Math.max(
                similarity(hitArtist, query.cleanArtist()),
                similarity(hitArtist, query.primaryArtist()));
    }

    /** 1.0 inside {@value #CLOSE_SECONDS} s, fading to 0 at {@value #FAR_SECONDS} s, 0.5 when either side is unknown. */
    public static double durationScore(long hitSeconds, long wantedSeconds) {
        if (hitSeconds <= 0L || wantedSeconds <= 0L) {
            return 0.5D;
        }
        long diff = Math.abs(hitSeconds - wantedSeconds);
        if (diff <= CLOSE_SECONDS) {
            return 1.0D;
        }
        if (diff >= FAR_SECONDS) {
            return 0.0D;
        }
        // Linear fade. Example: an 8 s difference gives 1 - 6/13 ≈ 0.54.
        return 1.0D - (double) (diff - CLOSE_SECONDS) / (FAR_SECONDS - CLOSE_SECONDS);
    }

    private static Set<String> tokens(String text) {
        if (text == null) {
            return Set.of();
        }
        // Lowercases, and turns each run of non-letters and non-digits into one space, so "Don't"
        // becomes the tokens "don" and "t".
        String flat = text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return flat.isEmpty() ? Set.of() : new HashSet<>(Arrays.asList(flat.split(" ")));
    }
}
