/*
 * Checks that the jump-circles module, switched on by its configured key, adds one additive world
 * draw of four vertices after a jump and no such draw before it. A temporary game directory gets
 * the module's key binding, a scripted launcher session runs, and its frame summary lines are
 * compared.
 */
package dev.loki.lovisual.features.module.modules.visuals.player;

import dev.loki.lovisual.LauncherStartTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A jump leaves a circle at the player's feet; a player who stays up makes no second one. */
class JumpCirclesTest {
    @TempDir
    static Path gameDir;

    @Test
    void aJumpDrawsOneCircle() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/modules")).resolve("jumpcircles.json"),
                "{\"bind\": \"J\"}");

        // Keeping only the frame lines makes frames[0] the frame drawn before the jump and
        // frames[1] the frame drawn after the jump and a tick.
        String[] frames = LauncherStartTest.launch("key J\nframe\njump\ntick\nframe\nquit\n")
                .lines().filter(l -> l.startsWith("frame ")).toArray(String[]::new);

        assertFalse(frames[0].contains("world_textured_additive"), frames[0]);
        assertTrue(frames[1].contains("world_textured_additive_liquid_ignore 1 draw/4 vertices"), frames[1]);
    }
}
