/*
 * Breaks a description into at most maxLines lines that each measure no wider than maxWidth, using
 * a width function supplied by the caller, so any font or unit works. wrap packs
 * whitespace-separated words greedily. A word wider than a whole line goes to cut with an empty
 * suffix, so it is truncated rather than split. When text remains after the last allowed line, cut
 * is reused with the ellipsis suffix to shorten that line.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * Word wrapping for the description card.
 */
public final class DescriptionLines {
    private static final String ELLIPSIS = "...";

    private DescriptionLines() {
    }

    /**
     * Wraps at spaces to lines no wider than maxWidth; a word wider than a line is cut. Past
     * maxLines the last line ends in "...".
     */
    public static List<String> wrap(String text, float maxWidth, ToDoubleFunction<String> measure, int maxLines) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isBlank() || maxLines <= 0) return lines;
        StringBuilder line = new StringBuilder();
        boolean overflow = false;
        // Example with measure = string length, maxWidth 10 and maxLines 2: "alpha beta gamma
        // delta" packs "alpha beta" (10) and pushes it on "gamma". Then "gamma delta" (11) does
        // not fit while both lines are full, so the result is "alpha beta" and "gamma...".
        for (String word : text.trim().split("\\s+")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (measure.applyAsDouble(candidate) <= maxWidth) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            if (!line.isEmpty()) {
                lines.add(line.toString());
                line.setLength(0);
            }
            // Checked only after the full line is flushed, so the word that did not fit is dropped
            // and the ellipsis marks it instead.
            if (lines.size() == maxLines) {
                overflow = true;
                break;
            }
            line.append(cut(word, maxWidth, measure, ""));
        }
        if (!overflow && !line.isEmpty()) {
            if (lines.size() < maxLines) lines.add(line.toString());
            else overflow = true;
        }
        if (overflow) {
            int last = lines.size() - 1;
            lines.set(last, cut(lines.get(last) + ELLIPSIS, maxWidth, measure, ELLIPSIS));
        }
        return lines;
    }

    /** Drops characters before the suffix until the text fits. */
    private static String cut(String text, float maxWidth, ToDoubleFunction<String> measure, String suffix) {
        // The text must end with suffix. The suffix is stripped, characters come off the body one
        // at a time, and the suffix is added back. With length as measure and maxWidth 10, "alpha
        // beta..." becomes "alpha b...".
        String body = text.substring(0, text.length() - suffix.length());
        while (!body.isEmpty() && measure.applyAsDouble(body + suffix) > maxWidth) {
            body = body.substring(0, body.length() - 1);
        }
        return body + suffix;
    }
}
