/*
 * Routes the first argument to one of three actions: load/try and copy go straight to
 * ShowcaseClient with the raw id argument, and every other first word, including none, falls to
 * browse, where ShowcaseFormat.parseSort decides whether it is a valid sort. Arguments are
 * lowercased only for matching the action word.
 */
package dev.loki.lovisual.features.command.impl.platform;

import dev.loki.lovisual.features.command.core.CommandContext;
import dev.loki.lovisual.features.command.core.CommandInfo;
import dev.loki.lovisual.features.command.util.ClientCommand;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.showcase.ShowcaseClient;
import dev.loki.lovisual.features.platform.showcase.ShowcaseFormat;

import java.util.List;
import java.util.Locale;

/**
 * {@code %showcase} — browses the showcase.
 * <ul>
 *   <li>{@code %showcase [new|popular] [page]} → lists entries in the given order.</li>
 *   <li>{@code %showcase load <n|id>} (or {@code try}) → fetches and applies an entry.</li>
 *   <li>{@code %showcase copy <n|id> <1-4>} → copies one slot of an entry.</li>
 * </ul>
 */
@CommandInfo(id = "showcase",
        aliases = {"shop"},
        usage = "%showcase [new|popular] [page] | load <n|id> | copy <n|id> <1-4>",
        descriptionKey = "command.showcase.description")
public final class ShowcaseCommand implements ClientCommand {

    @Override
    public boolean execute(CommandContext ctx) {
        String first = ctx.arg(0) == null ? "" : ctx.arg(0).toLowerCase(Locale.ROOT);
        switch (first) {
            case "load", "try" -> ShowcaseClient.apply(ctx.arg(1));
            // The slot must be one digit from 1 to 4; anything else, such as "5", "01" or a
            // missing argument, is passed on as -1.
            case "copy" -> ShowcaseClient.copy(ctx.arg(1),
                    ctx.arg(2) != null && ctx.arg(2).matches("[1-4]")
                            ? Integer.parseInt(ctx.arg(2)) : -1);
            // Unknown words also land here and are reported as usage only if parseSort returns
            // null for them.
            default -> browse(ctx);
        }
        return true;
    }

    private void browse(CommandContext ctx) {
        String sort = ShowcaseFormat.parseSort(ctx.arg(0));
        if (sort == null) {
            CommandOutput.warning("Usage: " + metadata().usage());
            return;
        }
        // Capping the page at four digits keeps parseInt from overflowing; a missing, negative or
        // longer value such as "12345" falls back to page 0.
        int page = ctx.arg(1) != null && ctx.arg(1).matches("\\d{1,4}")
                ? Integer.parseInt(ctx.arg(1)) : 0;
        ShowcaseClient.browse(sort, page);
    }

    @Override
    public List<String> suggest(CommandContext ctx, int argIndex, String token) {
        // Suggestions are offered for argIndex 1 only; "try" is left out of the list even though
        // it is accepted, and a null token matches all four words.
        if (argIndex != 1) {
            return List.of();
        }
        String t = token == null ? "" : token.toLowerCase(Locale.ROOT);
        return List.of("new", "popular", "load", "copy").stream()
                .filter(v -> v.startsWith(t))
                .toList();
    }
}
