package dev.loki.lovisual.features.command.core;

import java.util.List;

import net.minecraft.client.Minecraft;

/** One invocation: the client and the words typed after the command word. */
public record CommandContext(Minecraft mc, List<String> args) {
	public CommandContext {
		args = List.copyOf(args);
	}

	/** The argument at zero-based index i, or null when fewer were typed. */
	public String arg(int i) {
		return i >= 0 && i < args.size() ? args.get(i) : null;
	}
}
