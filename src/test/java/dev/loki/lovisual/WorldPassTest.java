/*
 * Spawns a second player, draws a frame with Hitboxes off, presses H and draws another. Only the
 * second frame's summary may name the lovisual world pipelines.
 */
package dev.loki.lovisual;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The world pass runs the 3D modules from the END_MAIN callback: Hitboxes turned on draws a box around another player. */
class WorldPassTest {
    @TempDir
    static Path gameDir;

    @Test
    void anEnabled3dModuleDrawsInTheFrame() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        // Binding H through the module file is what lets the scripted "key H" switch Hitboxes on
        // between the two frames.
        Files.writeString(modules.resolve("hitboxes.json"), "{\"bind\": \"H\"}");

        String out = LauncherStartTest.launch("spawn player Bob 0.5 64 4\nframe\nkey H\nframe\nquit\n");

        // With the module still off, nothing in frame 1 may use a world_ pipeline.
        assertFalse(out.lines().anyMatch(l -> l.startsWith("frame 1 ") && l.contains("pipeline/world_")), out);
        // The box around Bob takes one line draw and one filled draw of 8 vertices each, in that
        // order in the summary.
        assertTrue(out.contains("frame 2 drew lovisual:pipeline/world_colored_lines 1 draw/8 vertices, "
                + "lovisual:pipeline/world_colored 1 draw/8 vertices"), out);
    }
}
