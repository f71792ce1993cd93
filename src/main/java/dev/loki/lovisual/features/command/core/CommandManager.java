package dev.loki.lovisual.features.command.core;

import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;

import dev.loki.lovisual.features.command.util.ClientCommand;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.command.util.CommandPrefix;
import dev.loki.lovisual.features.command.util.UsageHints;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

/**
 * Registry and dispatcher of the client commands typed in chat with the {@code %} prefix (or the
 * legacy {@code @}). Arguments are numbered one-based for suggestions and hints: argIndex 1 is the
 * first word after the command word.
 */
public final class CommandManager {
	/** Keyed by lowercase id and by each alias. */
	private static final Map<String, ClientCommand> COMMANDS = new ConcurrentHashMap<>();

	private CommandManager() {
	}

	/** Registers every command class of the build (a {@link ClientCommand} with {@link CommandInfo}). */
	public static void registerAll() {
		try (ScanResult sc = new ClassGraph()
				.enableClassInfo()
				.enableAnnotationInfo()
				.acceptPackages("dev.loki.lovisual.features.command")
				.scan()) {
			for (ClassInfo ci : sc.getClassesImplementing(ClientCommand.class)) {
				if (!ci.hasAnnotation(CommandInfo.class)) continue;
				register((ClientCommand) ci.loadClass().getDeclaredConstructor().newInstance());
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create a client command", e);
		}
	}

	private static void register(ClientCommand command) {
		CommandInfo info = command.metadata();
		COMMANDS.put(info.id().toLowerCase(Locale.ROOT), command);
		for (String alias : info.aliases()) {
			COMMANDS.put(alias.toLowerCase(Locale.ROOT), command);
		}
	}

	/**
	 * Runs a chat line that starts with a prefix. Returns false for any other line, which then goes to
	 * the server.
	 */
	public static boolean execute(String message) {
		if (!CommandPrefix.isCommandLike(message)) return false;
		List<String> words = List.of(CommandPrefix.strip(message).split("\\s+"));
		String name = words.getFirst().toLowerCase(Locale.ROOT);
		ClientCommand command = COMMANDS.get(name);
		if (command == null) {
			CommandOutput.error("Unknown command: " + CommandPrefix.STRING + name);
			return true;
		}
		if (!command.execute(new CommandContext(Minecraft.getInstance(), words.subList(1, words.size())))) {
			CommandOutput.warning("Usage: " + command.metadata().usage());
		}
		return true;
	}

	/**
	 * Completions for the word being typed in the text before the cursor: command names first, then
	 * the command's own. With none, the usage placeholder of the next argument comes back as one
	 * ghost entry, e.g. "%gps <x>" after "%gps".
	 */
	public static List<Suggestion> suggest(String text, int cursor) {
		String typed = text == null ? "" : text.substring(0, Math.max(0, Math.min(cursor, text.length())));
		if (!CommandPrefix.isCommandLike(typed)) return List.of();
		String body = typed.substring(typed.indexOf(CommandPrefix.leadingPrefix(typed)) + 1).stripLeading();
		List<String> words = List.of(body.split("\\s+", -1));
		String token = words.getLast();
		int argIndex = words.size() - 1;
		ClientCommand command = COMMANDS.get(words.getFirst().toLowerCase(Locale.ROOT));
		List<String> texts;
		if (argIndex == 0) {
			String lower = token.toLowerCase(Locale.ROOT);
			texts = COMMANDS.keySet().stream().filter(n -> n.startsWith(lower) && !n.equals(lower)).sorted().toList();
		} else if (command == null) {
			return List.of();
		} else {
			texts = command.suggest(new CommandContext(Minecraft.getInstance(), words.subList(1, argIndex)), argIndex, token);
		}
		if (texts.isEmpty() && command != null) {
			String hint = UsageHints.forCommand(command, token.isEmpty() ? argIndex : argIndex + 1);
			if (hint != null) texts = List.of(hint);
		}
		StringRange range = StringRange.between(typed.length() - token.length(), typed.length());
		return texts.stream().map(t -> new Suggestion(range, t)).toList();
	}
}
