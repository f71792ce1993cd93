/*
 * Feeds the launcher a lock policy from a server, then runs a join, a key press, policy queries
 * and a disconnect, and checks the chat lines that follow. The light module starts enabled and
 * bound to L, so the policy has a module to turn off and then refuse.
 */
package dev.loki.lovisual;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerPolicyLaunchTest {

    @Test
    void aLockPolicyFromTheServerKeepsItsDeniedModuleOffUntilDisconnect() throws Exception {
        Path light = FabricLoader.getInstance().getConfigDir().resolve("lovisual/modules/light.json");
        Files.createDirectories(light.getParent());
        Files.writeString(light, "{\"enabled\": true, \"bind\": \"L\"}");

        String out = LauncherStartTest.launch("""
                policy {"type":"policy","mode":"lock","deny":["light"],"server":"play.example","reason":"no fullbright"}
                join play.example
                key L
                chat %policy
                disconnect
                chat %policy
                quit
                """);

        // In order, these are the client's request on the policy channel, the notice when Light
        // was turned off, the refusal when L was pressed, the first %policy status and, after the
        // disconnect, the empty status.
        assertTrue(out.contains("server got lovisual:policy {\"type\":\"request\"}"), out);
        assertTrue(out.contains("This server's policy turned off denied modules (no fullbright)"), out);
        assertTrue(out.contains("Light is blocked by this server's policy (no fullbright)"), out);
        assertTrue(out.contains("Server policy: LOCK, denies: light, server=play.example, reason=no fullbright"), out);
        assertTrue(out.contains("No server policy"), out);
    }
}
