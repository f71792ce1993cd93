package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.match;

import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Synthesises timestamps for plain (unsynced) lyrics so a song with only untimed text can still scroll.
 *
 * <p>Only used for hits without synced lines, and the result is approximate by definition.
 */
public final class PlainLyricTimer {
    /**
     * Lines are spread over 6%–94% of the song, leaving room for an intro and outro.
     */
    private static final double INTRO = 0.06D;
    private static final double OUTRO = 0.94D;
    private static final int MIN_WEIGHT = 8;

    private PlainLyricTimer() {}

    /**
     * Estimates timestamps for {@code plain}, one lyric line per source line, spread over the song. */
    public static List<LyricLine> estimate(String plain, long durationSeconds) {
        List<LyricLine> out = new ArrayList<>();
        // Null text or an unknown duration gives an empty list.
        if (plain == null || durationSeconds <= 0L) {
            return out;
        }

        List<String> lines = new ArrayList<>();
        for (String raw : plain.split("\\r?\\n")) {
            String line = raw.trim();
            // Skips blank lines and lines that are only one bracketed tag, such as "[Chorus]".
            if (!line.isEmpty() && !line.matches("\\[[^\\]]*]")) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return out;
        }

        double total = 0.0D;
        for (String line : lines) {
            // Each line's time share is its length, but at least 8, so short lines still get time.
            total += Math.max(MIN_WEIGHT, line.length());
        }

        double startMs = durationSeconds * 1000.0D * INTRO;
        double span = durationSeconds * 1000.0D * (OUTRO - INTRO);
        double cursor = 0.0D;
        for (String line : lines) {
            // Example: a 200 s song starts at 12000 ms with a 176000 ms span. Weights 8 and 20
            // (total 28) put the second line at 12000 + 176000 × 8/28 ≈ 62286 ms.
            out.add(new LyricLine(Math.round(startMs + (span * cursor / total)), line));
            cursor += Math.max(MIN_WEIGHT, line.length());
        }
        return out;
    }
}
