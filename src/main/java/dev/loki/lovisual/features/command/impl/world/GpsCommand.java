/*
 * Sets or clears the Gps module's target block from chat. execute first checks that the module
 * exists and treats a first argument of clear as a reset; otherwise it parses three integers into
 * a BlockPos. suggest offers only the word clear, for the first argument. Failures are reported in
 * chat and still return true.
 */
package dev.loki.lovisual.features.command.impl.world;

import dev.loki.lovisual.features.command.core.CommandContext;
import dev.loki.lovisual.features.command.core.CommandInfo;
import dev.loki.lovisual.features.command.util.ClientCommand;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.world.Gps;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;

@CommandInfo(id = "gps", usage = "%gps <x> <y> <z> | %gps clear", descriptionKey = "command.gps.description")
public final class GpsCommand implements ClientCommand {
	@Override
	public boolean execute(CommandContext ctx) {
		Gps gps = Modules.get(Gps.class);
		if (gps == null) {
			CommandOutput.error("Gps module is unavailable.");
			return true;
		}

		String first = ctx.arg(0);
		// This check comes before the argument count so the one-word form gets through; trimming
		// and ignoring case also accept input like " CLEAR ".
		if (first != null && "clear".equalsIgnoreCase(first.trim())) {
			gps.clearTarget();
			CommandOutput.success("Gps target cleared.");
			return true;
		}

		// Any arguments after the third are ignored.
		if (ctx.args().size() < 3) {
			CommandOutput.warning("Usage: " + metadata().usage());
			return true;
		}

		Integer x = parseInt(ctx.arg(0));
		Integer y = parseInt(ctx.arg(1));
		Integer z = parseInt(ctx.arg(2));
		if (x == null || y == null || z == null) {
			CommandOutput.error("Invalid coordinates. Use integers.");
			return true;
		}

		gps.setTarget(new BlockPos(x, y, z));
		CommandOutput.success(String.format(Locale.ROOT, "Gps target set: %d, %d, %d", x, y, z));
		return true;
	}

	@Override
	public List<String> suggest(CommandContext ctx, int argIndex, String token) {
		if (argIndex == 1) {
			String lower = token == null ? "" : token.toLowerCase(Locale.ROOT);
			return "clear".startsWith(lower) ? List.of("clear") : List.of();
		}
		return List.of();
	}

	/**
	 * Yields null for null, blank or non-numeric text, and for values outside int range such as
	 * 3000000000; any null makes execute reject the whole coordinate set.
	 */
	private static Integer parseInt(String value) {
		if (value == null || value.isBlank()) return null;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException ignored) {
			return null;
		}
	}
}
