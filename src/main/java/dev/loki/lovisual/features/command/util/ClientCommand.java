package dev.loki.lovisual.features.command.util;

import dev.loki.lovisual.features.command.core.CommandContext;
import dev.loki.lovisual.features.command.core.CommandInfo;

import java.util.List;

/** A command typed in chat after the {@link CommandPrefix}; the class carries a {@link CommandInfo}. */
public interface ClientCommand {
	/** Runs the command. False makes the manager print the usage line. */
	boolean execute(CommandContext ctx);

	/**
	 * Completions for the argument being typed. argIndex is one-based, as in {@link UsageHints}: 1 is
	 * the first argument after the command word. ctx holds the arguments typed before it.
	 */
	default List<String> suggest(CommandContext ctx, int argIndex, String token) {
		return List.of();
	}

	default CommandInfo metadata() {
		return getClass().getAnnotation(CommandInfo.class);
	}
}
