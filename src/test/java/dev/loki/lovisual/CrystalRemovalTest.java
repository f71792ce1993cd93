/*
 * Starts the launcher with the end crystal module enabled from its config file, spawns a player
 * and an end crystal, then removes both. It then reads the module's private shard list by
 * reflection to check that only the crystal's removal produced shards.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.modules.visuals.scene.EndCrystal;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CrystalRemovalTest {
    @Test
    void aRemovedEndCrystalShattersWhenTheModuleIsOn() throws Exception {
        Path gameDir = Files.createTempDirectory("crystal");
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        // Written before the launch so the module is already on when the entities are removed.
        Files.writeString(modules.resolve("endcrystal.json"), "{\"enabled\": true}");

        // The remove commands use the ids the spawn lines print, 2 for Bob and 3 for the crystal,
        // which the next assertion confirms.
        String out = LauncherStartTest.launch("spawn player Bob 2 64 0\nspawn end_crystal 3 64 0\nremove 2\nremove 3\nquit\n");

        assertTrue(out.contains("spawned player Bob as 2") && out.contains("spawned end_crystal as 3"), out);
        EndCrystal module = ModuleManager.get(EndCrystal.class);
        // The list is private, so it is reached by reflection, and only its size is compared.
        Field shards = EndCrystal.class.getDeclaredField("shards");
        shards.setAccessible(true);
        assertEquals(14, ((List<?>) shards.get(module)).size(), "one crystal's shards; Bob's removal adds none");
    }
}
