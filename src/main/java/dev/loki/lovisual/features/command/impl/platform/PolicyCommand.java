/*
 * Prints the current server module policy from ServerPolicyState as a single chat line, or a short
 * notice when there is none; the command always returns true, so no input counts as a failure.
 */
package dev.loki.lovisual.features.command.impl.platform;

import dev.loki.lovisual.features.command.core.CommandContext;
import dev.loki.lovisual.features.command.core.CommandInfo;
import dev.loki.lovisual.features.command.util.ClientCommand;
import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.serverpolicy.ServerPolicy;
import dev.loki.lovisual.features.platform.serverpolicy.ServerPolicyState;

/**
 * {@code %policy} — reports the active server module policy
 * ({@link ServerPolicyState}).
 */
@CommandInfo(id = "policy",
        usage = "%policy",
        descriptionKey = "command.policy.description")
public final class PolicyCommand implements ClientCommand {

    @Override
    public boolean execute(CommandContext ctx) {
        ServerPolicy policy = ServerPolicyState.current();
        // A null policy is the only case handled apart; both reasons in the message map to this
        // one null.
        if (policy == null) {
            CommandOutput.send("No server policy: not connected to a LoVisual proxy, or none configured.");
            return true;
        }
        StringBuilder line = new StringBuilder("Server policy: ").append(policy.mode());
        // Empty strings become placeholders so the line keeps a fixed shape, e.g. an empty deny
        // list, server and reason give "Server policy: <mode>, no denied modules, server=-,
        // reason=-".
        line.append(policy.deny().isEmpty() ? ", no denied modules" : ", denies: " + String.join(", ", policy.deny()));
        line.append(", server=").append(policy.server().isEmpty() ? "-" : policy.server());
        line.append(", reason=").append(policy.reason().isEmpty() ? "-" : policy.reason());
        CommandOutput.send(line.toString());
        return true;
    }
}
