package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc;

import java.util.ArrayList;
import java.util.List;

/**
 * "Smart split": breaks long lines into shorter timed lines so each fits the stage, keeping time order.
 */
public final class LyricLineSplitter {
    /** Lines longer than this are split at the space nearest their middle, again until every part fits. */
    static final int MAX_CHARS = 28;
    /** The last line has no successor; its parts share this span. */
    private static final long LAST_LINE_MS = 3500L;

    private LyricLineSplitter() {
    }

    /**
     * Each part starts at the line's time plus its share of the time until the next line, in
     * proportion to the characters before it. Lines without a space to split at stay whole.
     */
    public static List<LyricLine> splitLongLines(List<LyricLine> lines) {
        List<LyricLine> out = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            LyricLine line = lines.get(i);
            List<String> parts = new ArrayList<>();
            split(line.text().trim(), parts);
            if (parts.size() == 1) {
                out.add(line);
                continue;
            }
            long span = i + 1 < lines.size() ? lines.get(i + 1).timestampMs() - line.timestampMs() : LAST_LINE_MS;
            int total = 0;
            for (String p : parts) total += p.length();
            int before = 0;
            for (String p : parts) {
                out.add(new LyricLine(line.timestampMs() + Math.max(0L, span) * before / total, p));
                before += p.length();
            }
        }
        return out;
    }

    private static void split(String text, List<String> parts) {
        int cut = text.length() > MAX_CHARS ? nearestSpace(text) : -1;
        if (cut <= 0) {
            parts.add(text);
            return;
        }
        split(text.substring(0, cut).trim(), parts);
        split(text.substring(cut + 1).trim(), parts);
    }

    private static int nearestSpace(String text) {
        int mid = text.length() / 2;
        for (int d = 0; d <= mid; d++) {
            if (mid - d > 0 && text.charAt(mid - d) == ' ') return mid - d;
            if (mid + d < text.length() - 1 && text.charAt(mid + d) == ' ') return mid + d;
        }
        return -1;
    }
}
