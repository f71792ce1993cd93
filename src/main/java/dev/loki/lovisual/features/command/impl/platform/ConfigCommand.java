package dev.loki.lovisual.features.command.impl.platform;

import dev.loki.lovisual.features.command.core.CommandContext;
import dev.loki.lovisual.features.command.core.CommandInfo;
import dev.loki.lovisual.features.command.util.ClientCommand;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.config.CloudSlots;
import dev.loki.lovisual.features.platform.config.ConfigCloudUploader;
import dev.loki.lovisual.features.platform.config.ConfigShareLoader;
import dev.loki.lovisual.features.platform.showcase.ShowcaseClient;

import java.util.List;
import java.util.Locale;

/**
 * {@code %config} — the four cloud config slots:
 * <ul>
 *   <li>{@code %config slots} → lists the slots.</li>
 *   <li>{@code %config save <1-4> [name]} → uploads the current modules profile.</li>
 *   <li>{@code %config pull <1-4>} → applies a slot.</li>
 *   <li>{@code %config load <code>} → applies a shared config.</li>
 *   <li>{@code %config publish <1-4> <title>} / {@code unpublish <1-4>} → shows or hides a slot in the showcase.</li>
 * </ul>
 */
@CommandInfo(id = "config",
        usage = "%config <slots|save|pull|load|publish|unpublish> [1-4|code] [name|title]",
        descriptionKey = "command.config.description")
public final class ConfigCommand implements ClientCommand {

    @Override
    public boolean execute(CommandContext ctx) {
        String action = ctx.arg(0) == null ? "" : ctx.arg(0).toLowerCase(Locale.ROOT);
        switch (action) {
            case "slots" -> CloudSlots.list();
            case "save" -> ConfigCloudUploader.upload(slot(ctx.arg(1)), rest(ctx));
            case "pull" -> CloudSlots.pull(slot(ctx.arg(1)));
            case "load" -> ConfigShareLoader.load(ctx.arg(1));
            case "publish" -> ShowcaseClient.publish(slot(ctx.arg(1)), rest(ctx));
            case "unpublish" -> ShowcaseClient.unpublish(slot(ctx.arg(1)));
            default -> CommandOutput.warning("Usage: " + metadata().usage());
        }
        return true;
    }

    /** The slot when it is one digit from 1 to 4, else -1 (the helpers then print their usage). */
    private static int slot(String arg) {
        return arg != null && arg.matches("[1-4]") ? Integer.parseInt(arg) : -1;
    }

    /** The words after the slot, so a name or title may hold spaces. */
    private static String rest(CommandContext ctx) {
        return ctx.args().size() > 2 ? String.join(" ", ctx.args().subList(2, ctx.args().size())) : "";
    }

    @Override
    public List<String> suggest(CommandContext ctx, int argIndex, String token) {
        if (argIndex != 1) {
            return List.of();
        }
        String t = token == null ? "" : token.toLowerCase(Locale.ROOT);
        return List.of("slots", "save", "pull", "load", "publish", "unpublish").stream()
                .filter(v -> v.startsWith(t))
                .toList();
    }
}
