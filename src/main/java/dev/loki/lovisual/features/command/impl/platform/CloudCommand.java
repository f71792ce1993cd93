package dev.loki.lovisual.features.command.impl.platform;

import dev.loki.lovisual.features.command.core.CommandContext;
import dev.loki.lovisual.features.command.core.CommandInfo;
import dev.loki.lovisual.features.command.util.ClientCommand;
import dev.loki.lovisual.features.gui.mainmenu.cloud.CloudScreen;
import dev.loki.lovisual.util.screen.ClientScreen;

/** {@code %cloud} -- opens the cloud screen. */
@CommandInfo(id = "cloud",
        usage = "%cloud",
        descriptionKey = "command.cloud.description")
public final class CloudCommand implements ClientCommand {

    /**
     * Always returns true: the screen opens later, when the client runs the queued task, so
     * execute returns before the screen is shown.
     */
    @Override
    public boolean execute(CommandContext ctx) {
        // Opened on the client thread, with no parent screen.
        ctx.mc().execute(() -> ClientScreen.show(ctx.mc(), new CloudScreen(/* parent */ null)));
        return true;
    }
}
