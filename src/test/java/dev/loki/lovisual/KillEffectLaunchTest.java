/*
 * Sets up the same kill in Lightning mode and reads the per-frame draw lines: the frame before the
 * kill draws nothing, and the frame after it draws the bolt.
 */
package dev.loki.lovisual;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** KillEffect in Lightning mode strikes a bolt (14 line segments) on a player that died near the local player. */
class KillEffectLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void aKillStrikesLightningOnTheBody() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("killeffect.json"), "{\"bind\": \"K\", \"killEffectMode\": \"Lightning\"}");

        String out = LauncherStartTest.launch("spawn player Bob 0.5 64 4\nkey K\nframe\nkill Bob\ntick\nframe\nquit\n");

        assertTrue(out.contains("frame 1 drew nothing"), out);
        // 14 line segments of two vertices each make the 28 vertices, all in one draw.
        assertTrue(out.contains("frame 2 drew lovisual:pipeline/world_colored_lines 1 draw/28 vertices"), out);
    }
}
