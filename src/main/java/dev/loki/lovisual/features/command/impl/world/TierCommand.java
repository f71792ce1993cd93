/*
 * Looks up a player's mctiers.com tier for one game mode and prints it to chat. The mode is the
 * Balancer module's fixType, or Vanilla when that module is absent. A second argument overrides
 * it, after normalizeFixType maps it to the same capitalised names. MCTiersTier turns that name
 * into the key passed to MCTiersCache. suggest completes player names for the first argument and
 * MODES for the second.
 */
package dev.loki.lovisual.features.command.impl.world;

import dev.loki.lovisual.features.command.core.CommandContext;
import dev.loki.lovisual.features.command.core.CommandInfo;
import dev.loki.lovisual.features.command.impl.CommandUtils;
import dev.loki.lovisual.features.command.util.ClientCommand;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.Balancer;
import dev.loki.lovisual.util.mctiers.MCTiersCache;
import dev.loki.lovisual.util.mctiers.MCTiersTier;

import java.util.List;
import java.util.Locale;

@CommandInfo(
	id = "tier",
	aliases = "mctier",
	usage = "%tier <player> [vanilla|uhc|pot|nethop|smp|sword|axe|mace]",
	descriptionKey = "command.tier.description"
)
public final class TierCommand implements ClientCommand {

	/**
	 * Lowercase mode names offered as completions for the second argument; normalizeFixType
	 * accepts each of them.
	 */
	private static final List<String> MODES = List.of(
		"vanilla", "uhc", "pot", "nethop", "smp", "sword", "axe", "mace"
	);

	@Override
	public List<String> suggest(CommandContext ctx, int argIndex, String token) {
		String lower = token == null ? "" : token.toLowerCase(Locale.ROOT);
		return switch (argIndex) {
			// Player suggestions receive the raw token, while mode matching below uses the
			// lowercased one, so "Sw" still completes to sword.
			case 1 -> CommandUtils.suggestPlayers(ctx.mc(), token);
			case 2 -> MODES.stream().filter(mode -> mode.startsWith(lower)).toList();
			default -> List.of();
		};
	}

	@Override
	public boolean execute(CommandContext ctx) {
		String player = ctx.arg(0);
		if (player == null || player.isBlank()) {
			CommandOutput.warning("Usage: " + metadata().usage());
			return true;
		}

		Balancer balancer = Modules.get(Balancer.class);
		String fixType = balancer != null ? balancer.fixType() : "Vanilla";
		String override = ctx.arg(1);
		if (override != null && !override.isBlank()) {
			fixType = normalizeFixType(override);
		}

		String apiMode = MCTiersTier.modeApiKey(fixType);
		MCTiersTier tier = MCTiersCache.getTier(player, apiMode);
		// A null result before the fetch finished asks the user to run the command again; after it,
		// the name is unknown or the mode unranked.
		if (tier == null) {
			Boolean known = MCTiersCache.known(player);
			if (known == null) CommandOutput.send("Fetching mctiers.com data for " + player + "... run %tier again in a moment.");
			else if (!known) CommandOutput.warning(player + " is not on mctiers.com.");
			else CommandOutput.send(player + " — " + fixType + ": unranked");
			return true;
		}

		CommandOutput.success(String.format(Locale.ROOT,
			"%s — %s: %s%s",
			player,
			fixType,
			tier.label(),
			tier.retired() ? " (retired)" : ""
		));
		return true;
	}

	/**
	 * Maps input to display names without regard to case. The aliases neth_pot and netherite also
	 * give NethOP, and unmatched text such as "foo" becomes Vanilla instead of an error.
	 */
	private static String normalizeFixType(String raw) {
		return switch (raw.toLowerCase(Locale.ROOT)) {
			case "uhc" -> "UHC";
			case "pot" -> "Pot";
			case "nethop", "neth_pot", "netherite" -> "NethOP";
			case "smp" -> "SMP";
			case "sword" -> "Sword";
			case "axe" -> "Axe";
			case "mace" -> "Mace";
			default -> "Vanilla";
		};
	}
}
