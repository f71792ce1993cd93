/*
 * Prints the local player's exact and block position to client chat, or an error when the client
 * or player is missing; each branch returns true and reports the outcome only through chat.
 */
package dev.loki.lovisual.features.command.impl.world;

import dev.loki.lovisual.features.command.core.CommandContext;
import dev.loki.lovisual.features.command.core.CommandInfo;
import dev.loki.lovisual.features.command.util.ClientCommand;
import dev.loki.lovisual.features.command.util.CommandOutput;

import java.util.Locale;

@CommandInfo(id = "coordinates", aliases = {"coords", "position", "pos"}, usage = "%coordinates", descriptionKey = "command.coordinates.description")
public final class CoordinatesCommand implements ClientCommand {
	@Override
	public boolean execute(CommandContext ctx) {
		if (ctx.mc() == null || ctx.mc().player == null) {
			CommandOutput.error("Player is unavailable.");
			return true;
		}

		// Locale.ROOT keeps a dot as the decimal separator whatever the system locale, so x = 12.5
		// prints as 12.50.
		CommandOutput.send(String.format(
				Locale.ROOT,
				"Position: %.2f, %.2f, %.2f | Block: %d, %d, %d",
				ctx.mc().player.getX(),
				ctx.mc().player.getY(),
				ctx.mc().player.getZ(),
				ctx.mc().player.getBlockX(),
				ctx.mc().player.getBlockY(),
				ctx.mc().player.getBlockZ()
		));
		return true;
	}
}
