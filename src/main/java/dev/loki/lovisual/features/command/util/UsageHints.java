/*
 * Derives ghost hints from a command's usage string. placeholders pulls out the bracketed names in
 * order, and placeholder picks one by 1-based argument index. forCommand joins the prefix, the
 * usage head (or the command id when that head is empty) and that name.
 */
package dev.loki.lovisual.features.command.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class UsageHints {
	private UsageHints() {
	}

	public static String placeholder(String usage, int argIndex) {
		if (usage == null || usage.isBlank() || argIndex < 1) return null;
		// Index 1 is the first placeholder, so for gps an argIndex of 2 gives "y" and forCommand
		// builds "%gps <y>".
		return placeholders(usage).stream().skip(argIndex - 1L).findFirst().orElse(null);
	}

	/**
	 * Ghost hint for the next argument: the command head plus the placeholder
	 * name, e.g. {@code %gps <x>}.
	 */
	public static String forCommand(ClientCommand command, int argIndex) {
		if (command == null || argIndex < 1) return null;
		String usage = command.metadata().usage();
		String placeholder = placeholder(usage, argIndex);
		if (placeholder == null) return null;
		String head = commandHead(usage);
		String prefix = CommandPrefix.STRING + (head.isEmpty() ? command.metadata().id() : head);
		return prefix + " <" + placeholder + ">";
	}

	/**
	 * Each < or [ starts a fresh name and > or ] ends it; empty brackets are dropped, and a name
	 * left open at the end still counts. "%gps <x> <y> <z> | %gps clear" gives [x, y, z], and a
	 * choice list like [vanilla|uhc] stays one name.
	 */
	public static List<String> placeholders(String usage) {
		List<String> out = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		boolean inside = false;
		for (int i = 0; i < usage.length(); i++) {
			char c = usage.charAt(i);
			if (c == '[' || c == '<') {
				inside = true;
				current.setLength(0);
				continue;
			}
			if (c == ']' || c == '>') {
				inside = false;
				if (current.length() > 0) out.add(current.toString());
				current.setLength(0);
				continue;
			}
			if (inside) current.append(c);
		}
		if (inside && current.length() > 0) out.add(current.toString());
		return List.copyOf(out);
	}

	/** First token of the usage line, lowercased with the prefix stripped. */
	public static String commandHead(String usage) {
		String trimmed = usage.trim();
		if (trimmed.startsWith(CommandPrefix.STRING)) trimmed = trimmed.substring(1);
		int space = trimmed.indexOf(' ');
		String head = space < 0 ? trimmed : trimmed.substring(0, space);
		return head.toLowerCase(Locale.ROOT);
	}
}
