package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an LRC body ({@code [mm:ss.xx]} time tags) into timed lines in time order.
 */
public final class LrcParser {
    /** One time tag: minutes, seconds, optional 1–3 fraction digits. */
    private static final Pattern TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    private LrcParser() {
    }

    /**
     * A line may carry several time tags ({@code [00:12.00][01:30.50]text}); each gives one line.
     * Lines without a time tag (metadata such as {@code [ar:...]}, junk) and blank texts are dropped.
     */
    public static List<LyricLine> parse(String lrcBody) {
        List<LyricLine> out = new ArrayList<>();
        if (lrcBody == null) return out;
        for (String raw : lrcBody.split("\\r?\\n")) {
            Matcher m = TAG.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                long seconds = Long.parseLong(m.group(1)) * 60L + Long.parseLong(m.group(2));
                String fraction = m.group(3);
                long millis = fraction == null ? 0L : Long.parseLong((fraction + "00").substring(0, 3));
                times.add(seconds * 1000L + millis);
                end = m.end();
            }
            String text = raw.substring(end).trim();
            if (times.isEmpty() || text.isEmpty()) continue;
            for (long t : times) out.add(new LyricLine(t, text));
        }
        out.sort(Comparator.comparingLong(LyricLine::timestampMs));
        return out;
    }
}
