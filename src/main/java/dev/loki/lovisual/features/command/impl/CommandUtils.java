/*
 * Suggests player names for commands by listing the names in the tab list that start with the
 * typed text, sorted without regard to case.
 */
package dev.loki.lovisual.features.command.impl;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;

public final class CommandUtils {
	private CommandUtils() {
	}

	/** Names in the tab list that start with the token, ignoring case. */
	public static List<String> suggestPlayers(Minecraft mc, String token) {
		if (mc == null || mc.getConnection() == null) return List.of();
		// A null token counts as empty, so every listed player matches.
		String lower = token == null ? "" : token.toLowerCase(Locale.ROOT);
		return mc.getConnection().getListedOnlinePlayers().stream()
				.map(info -> info.getProfile().name())
				.filter(name -> name.toLowerCase(Locale.ROOT).startsWith(lower))
				.sorted(String.CASE_INSENSITIVE_ORDER)
				.toList();
	}
}
