package dev.loki.lovisual.features.command.util;

public final class CommandPrefix {
	/** Primary command prefix. */
	public static final char CHAR = '%';
	public static final String STRING = String.valueOf(CHAR);
	/**
	 * Accepted wherever CHAR is recognised in this class. STRING is built only from CHAR.
	 */
	public static final char LEGACY = '@';

	private CommandPrefix() {
	}

	/** True when the text starts with a prefix (allows leading whitespace). */
	public static boolean isCommandLike(String text) {
		// '\0' means no prefix. Null, empty and all-whitespace text all give it.
		return leadingPrefix(text) != '\0';
	}

	/** The prefix character at the first non-whitespace position, or {@code \0}. */
	public static char leadingPrefix(String text) {
		if (text == null) return '\0';
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) continue;
			// Only the first non-whitespace character decides: "  %pos" matches, "a%pos" does not.
			return (c == CHAR || c == LEGACY) ? c : '\0';
		}
		return '\0';
	}

	/** Strip one leading prefix and trim. */
	public static String strip(String text) {
		if (text == null) return null;
		String trimmed = text.trim();
		if (trimmed.isEmpty()) return trimmed;
		char p = trimmed.charAt(0);
		if (p != CHAR && p != LEGACY) return trimmed;
		// Removes exactly one prefix: "%%pos" becomes "%pos", and " @ gps 1 " becomes "gps 1".
		return trimmed.substring(1).trim();
	}
}
