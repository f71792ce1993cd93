package dev.loki.lovisual.util.text.mask;

import java.util.regex.Pattern;

/**
 * Player-name rules for chat text: a Minecraft nick is 3 to 16 letters, digits or underscores.
 */
public final class ChatNameUtil {
    private static final Pattern NICK = Pattern.compile("[A-Za-z0-9_]{3,16}");

    private ChatNameUtil() {
    }

    /** Trims the input and strips § colour codes and the brackets or prefixes chat puts around a name. */
    public static String normalizeNickCandidate(String raw) {
        if (raw == null) return "";
        String s = raw.replaceAll("§.", "").trim();
        s = s.replaceAll("^[<\\[@]+|[>\\]:,]+$", "");
        return s.trim();
    }

    public static boolean isNickLike(String s) {
        return s != null && NICK.matcher(s).matches();
    }
}
