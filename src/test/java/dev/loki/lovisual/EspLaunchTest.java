/*
 * Binds ESP to E, spawns another player and compares two frames. Before the key the frame draws
 * nothing; after it there is one lines draw and one filled draw, each of 8 vertices, for the
 * outline and the box.
 */
package dev.loki.lovisual;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** ESP turned on by its key draws a filled and an outlined box around another player, through walls. */
class EspLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void espKeyDrawsA3dBoxAroundAnotherPlayer() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("esp.json"), "{\"bind\": \"E\"}");

        String out = LauncherStartTest.launch("spawn player Bob 0.5 64 4\nframe\nkey E\nframe\nquit\n");

        assertTrue(out.contains("frame 1 drew nothing"), out);
        assertTrue(out.contains("frame 2 drew lovisual:pipeline/world_colored_lines 1 draw/8 vertices, "
                + "lovisual:pipeline/world_colored 1 draw/8 vertices"), out);
    }
}
