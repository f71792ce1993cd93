package dev.loki.lovisual.util.text.mask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each registered name that appears in a text with its replacement. Names match whole
 * words only, ignoring case, so "Steve" is not replaced inside "Steven".
 */
public final class NameProtector {
    private final Map<String, String> replacements = new LinkedHashMap<>();
    private Pattern pattern;

    public void put(String name, String replacement) {
        if (name == null || name.isBlank()) return;
        replacements.put(name.toLowerCase(), replacement == null ? "" : replacement);
        pattern = null;
    }

    public boolean isEmpty() {
        return replacements.isEmpty();
    }

    public String replace(String text) {
        if (text == null || text.isEmpty() || replacements.isEmpty()) return text;
        if (pattern == null) {
            StringBuilder alternatives = new StringBuilder();
            // Longer names first, so a name that contains another is matched whole.
            replacements.keySet().stream().sorted((a, b) -> b.length() - a.length()).forEach(name -> {
                if (alternatives.length() > 0) alternatives.append('|');
                alternatives.append(Pattern.quote(name));
            });
            pattern = Pattern.compile("(?<![A-Za-z0-9_])(?:" + alternatives + ")(?![A-Za-z0-9_])", Pattern.CASE_INSENSITIVE);
        }
        Matcher m = pattern.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(replacements.get(m.group().toLowerCase())));
        }
        m.appendTail(out);
        return out.toString();
    }
}
