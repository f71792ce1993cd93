package dev.loki.lovisual.features.command.impl.platform;

import com.google.gson.JsonObject;

import dev.loki.lovisual.features.command.core.CommandContext;
import dev.loki.lovisual.features.command.core.CommandInfo;
import dev.loki.lovisual.features.command.util.ClientCommand;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.PlatformSession;
import dev.loki.lovisual.features.platform.http.ApiResult;
import dev.loki.lovisual.features.platform.link.DeviceLinkFlow;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;

/**
 * {@code %link} — drives the site device-link flow:
 * <ul>
 *   <li>{@code %link} → starts the flow and prints the user code to enter on the site;
 *       a line is printed when the link completes or fails.</li>
 *   <li>{@code %link status} → fetches {@code /me} and prints who the device is linked as.</li>
 *   <li>{@code %link unlink} → revokes the device server-side and forgets local state.</li>
 *   <li>{@code %link cancel} → aborts an in-progress flow.</li>
 * </ul>
 */
@CommandInfo(id = "link",
        usage = "%link [status|unlink]",
        descriptionKey = "command.link.description")
public final class LinkCommand implements ClientCommand {

    /** The single in-progress flow, if any. */
    private static DeviceLinkFlow activeFlow;

    @Override
    public boolean execute(CommandContext ctx) {
        // A missing first argument becomes "", which starts the flow. Lower-casing with
        // Locale.ROOT makes "STATUS" match the same way under every default locale.
        String action = ctx.arg(0) == null ? "" : ctx.arg(0).toLowerCase(Locale.ROOT);
        switch (action) {
            case "" -> startLink();
            case "status" -> checkStatus();
            case "unlink" -> unlink();
            case "cancel" -> cancelLink();
            default -> CommandOutput.warning("Usage: " + metadata().usage());
        }
        return true;
    }

    private void startLink() {
        // Only one flow at a time, and none while already linked.
        if (PlatformSession.get().isLinked()) {
            CommandOutput.warning("Already linked. Use %link unlink first, or %link status to check.");
            return;
        }
        if (activeFlow != null) {
            CommandOutput.warning("A link request is already in progress. Use %link cancel to stop it.");
            return;
        }
        CommandOutput.send("Requesting a device link code...");
        // The field is set before start, so a result that arrives during start clears it instead
        // of being overwritten afterwards.
        activeFlow = new DeviceLinkFlow();
        activeFlow.start(this::onFlowUpdate);
    }

    /**
     * activeFlow is static and so shared by every instance. LINKED and FAILED clear it so a new
     * %link can start; AWAITING_CONFIRMATION keeps it set.
     */
    private void onFlowUpdate(DeviceLinkFlow.Result result) {
        switch (result.status()) {
            case AWAITING_CONFIRMATION ->
                CommandOutput.success("Open the LoVisual site and enter this code: " + result.userCode());
            case LINKED -> {
                activeFlow = null;
                CommandOutput.success("Device linked.");
                // checkStatus prints "Not linked" unless the session already reports linked by the
                // time this update arrives.
                checkStatus();
            }
            case FAILED -> {
                activeFlow = null;
                CommandOutput.error("Link failed: " + result.message());
            }
            default -> { /* other statuses print nothing */ }
        }
    }

    private void cancelLink() {
        if (activeFlow == null) {
            CommandOutput.warning("No link request in progress.");
            return;
        }
        activeFlow.cancel();
        activeFlow = null;
        CommandOutput.send("Link request cancelled.");
    }

    private void checkStatus() {
        if (!PlatformSession.get().isLinked()) {
            CommandOutput.send("Not linked. Use %link to start.");
            return;
        }
        // Report on the client thread when a client is available.
        DeviceLinkFlow.fetchMe().thenAccept(result -> {
            // This returns false only when there is no client instance; then the report runs on
            // whatever thread completed the fetch.
            if (dispatchOnClientThread(() -> reportMe(result))) {
                return;
            }
            reportMe(result); // no client available: report inline
        });
    }

    private void reportMe(ApiResult result) {
        // A successful call whose body is not a JSON object is reported as a failure.
        if (!result.success() || result.asObject() == null) {
            CommandOutput.error("Linked, but /me failed: " + result.error());
            return;
        }
        JsonObject me = result.asObject();
        // A missing field prints "?" rather than aborting the report.
        String nick = me.has("display_nick") ? me.get("display_nick").getAsString() : "?";
        String email = me.has("email") ? me.get("email").getAsString() : "?";
        CommandOutput.success("Linked as " + nick + " (" + email + ")");
    }

    private void unlink() {
        if (!PlatformSession.get().isLinked()) {
            CommandOutput.warning("Not linked.");
            return;
        }
        // Both branches tell the user the device is unlinked locally; only the outcome of the
        // server revoke differs.
        DeviceLinkFlow.unlink(result -> {
            if (result.success()) {
                CommandOutput.success("Unlinked and revoked on the server.");
            } else {
                CommandOutput.warning("Unlinked locally; the server revoke failed ("
                        + result.error() + "). Remove the device in your account settings on the site.");
            }
        });
    }

    /**
     * Runs {@code runnable} on the client thread: inline if already on it,
     * otherwise handed to the client's executor. Returns {@code false} only
     * when there is no client instance, so the caller can run it itself.
     */
    private static boolean dispatchOnClientThread(Runnable runnable) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return false;
        }
        // Already on the client thread, so the task runs now instead of being queued.
        if (mc.isSameThread()) {
            runnable.run();
        } else {
            mc.execute(runnable);
        }
        return true;
    }

    @Override
    public List<String> suggest(CommandContext ctx, int argIndex, String token) {
        // Suggestions are given only at argIndex 1, as the subcommand names that start with the
        // typed prefix.
        if (argIndex != 1) {
            return List.of();
        }
        // A null token counts as empty, so every option is offered.
        String t = token == null ? "" : token.toLowerCase(Locale.ROOT);
        return List.of("status", "unlink", "cancel").stream()
                .filter(v -> v.startsWith(t))
                .toList();
    }
}
