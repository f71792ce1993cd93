/*
 * Text helpers for showcase commands: formatting one listing line, checking a sort word, and
 * turning a user reference into a listing id.
 */
package dev.loki.lovisual.features.platform.showcase;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class ShowcaseFormat {

    private ShowcaseFormat() {}

    // "1. Cool Aiming by alice (3 copies)".
    public static String listingLine(int n, JsonObject item) {
        String title = string(item, "title", "?");
        String author = "?";
        if (item.has("author") && item.get("author").isJsonObject()) {
            author = string(item.getAsJsonObject("author"), "nick", "?");
        }
        // copies_count defaults to 0, and only exactly 1 gets the singular "copy", so 0 prints "0
        // copies".
        int copies = item.has("copies_count") ? item.get("copies_count").getAsInt() : 0;
        return n + ". " + title + " by " + author
                + " (" + copies + (copies == 1 ? " copy)" : " copies)");
    }

    public static String parseSort(String arg) {
        // Null gives the default "new". Matching ignores case, so "POPULAR" gives "popular" and
        // any other word gives null.
        String sort = arg == null ? "new" : arg.toLowerCase(Locale.ROOT);
        return sort.equals("new") || sort.equals("popular") ? sort : null;
    }

    // Accept a browse number or a full listing UUID. Returns the id or null.
    public static String resolveId(String s, List<String> lastPageIds) {
        if (s == null) return null;
        // Up to three digits count as a position on the last browsed page, and "0" or a number
        // past its end gives null. Longer digit strings go to the UUID parse, which rejects them.
        if (s.matches("\\d{1,3}")) {
            int n = Integer.parseInt(s);
            return n >= 1 && n <= lastPageIds.size() ? lastPageIds.get(n - 1) : null;
        }
        try {
            return UUID.fromString(s).toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String string(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }
}
