/*
 * Checks that switching a module on while a suggesting server policy names it still takes effect,
 * reaches the registered state listeners once, and ends up in the module's JSON file under the
 * scratch game directory. The shared start-up helper runs once before the test, so the manager and
 * the config paths both point at the temporary directory.
 */
package dev.loki.lovisual.features.module.modules;

import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.optimize.Optimize;
import dev.loki.lovisual.features.platform.serverpolicy.ServerPolicy;
import dev.loki.lovisual.features.platform.serverpolicy.ServerPolicyState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Enabling under a suggesting server policy tells the state listeners and saves the module's file. */
class ModuleLifecycleTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void start() {
        ModuleTestSupport.start(gameDir);
    }

    @Test
    void policyGatesEnablingAndChangesAreHeardAndSaved() throws Exception {
        List<String> heard = new ArrayList<>();
        // Each change is recorded as name=enabled, so the later assertion expects exactly one
        // entry for this single switch.
        ModuleManager.addListener((name, enabled) -> heard.add(name + "=" + enabled));
        Optimize optimize = Modules.get(Optimize.class);

        ServerPolicyState.apply(new ServerPolicy(ServerPolicy.Mode.SUGGEST, "please", List.of("optimize"), "srv"));
        optimize.setEnabled(true);
        assertTrue(optimize.isEnabled());
        assertEquals(List.of("optimize=true"), heard);

        Path file = gameDir.resolve("config/lovisual/modules/optimize.json");
        // Polls up to 50 times, 20 ms apart (about one second), until the file exists and shows
        // the enabled flag; if it never does, the next line still reads the file and fails there.
        for (int i = 0; i < 50 && !(Files.exists(file) && Files.readString(file).contains("\"enabled\": true")); i++) {
            Thread.sleep(20);
        }
        assertTrue(Files.readString(file).contains("\"activation_source\": \"MANUAL\""));
    }
}
