/*
 * Round-trips the module settings through a profile. It collects them as JSON, changes a value,
 * decodes the JSON, and applies it back, then checks that the saved value wins and that the result
 * counts applied and missing owners. A client is launched first, because the module list is built
 * during the start.
 */
package dev.loki.lovisual;

import com.google.gson.JsonObject;
import dev.loki.lovisual.config.profile.codec.ConfigProfileType;
import dev.loki.lovisual.config.profile.service.ConfigProfileApplier;
import dev.loki.lovisual.config.profile.service.ConfigProfileCollector;
import dev.loki.lovisual.config.profile.snapshot.ConfigProfileSnapshot;
import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.platform.json.ConfigProfileJsonCodec;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigProfileTest {
    @TempDir
    static Path gameDir;

    /**
     * This finds the module's show_in_module_list setting by name and fails the test if the module
     * has none.
     */
    private static BooleanValue shown(Module module) {
        for (ConfigValue<?> value : module.getConfigValues()) {
            if (value.getName().equals("show_in_module_list")) return (BooleanValue) value;
        }
        throw new AssertionError("no show_in_module_list in " + module.name());
    }

    @Test
    void collectedProfileSurvivesTheCodecAndAppliesBack() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        // One tick is enough for the modules to exist.
        LauncherStartTest.launch("tick 1\n");
        Module module = ModuleManager.getModules().getFirst();
        // This precondition gives the later true a change to undo.
        assertTrue(shown(module).get());

        JsonObject json = ConfigProfileJsonCodec.toJson(new ConfigProfileCollector().collect(ConfigProfileType.MODULES, "PvP"));
        // This entry matches no module, which produces exactly one missing owner.
        json.getAsJsonObject("entries").add("no_such_module", new JsonObject());
        // The value is changed after collecting, so applying the profile must bring back true.
        shown(module).set(false);

        ConfigProfileSnapshot decoded = ConfigProfileJsonCodec.fromJson(json);
        assertEquals("PvP", decoded.meta().name());
        ConfigProfileApplier.ApplyResult result = new ConfigProfileApplier().apply(decoded);

        assertTrue(shown(module).get(), "the stored value is applied back");
        // Every loaded module's entry is applied; the unknown entry does not count.
        assertEquals(ModuleManager.getModules().size(), result.appliedOwners());
        assertEquals(1, result.missingOwners());
        // An object without the profile's fields is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ConfigProfileJsonCodec.fromJson(new JsonObject()));
    }
}
