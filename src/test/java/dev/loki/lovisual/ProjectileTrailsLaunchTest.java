/*
 * Turns ProjectileTrails on with its bound key, spawns an arrow and alternates ticks and frames,
 * then reads the launcher's per-frame draw lines.
 */
package dev.loki.lovisual;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** ProjectileTrails draws a ribbon behind a flying arrow that grows with each tick of flight. */
class ProjectileTrailsLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void aFlyingArrowLeavesAGrowingRibbon() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("projectiletrails.json"), "{\"bind\": \"J\"}");

        String out = LauncherStartTest.launch("key J\nspawn arrow 0.5 65 3 0.5 0 0.5\ntick\nframe\ntick\nframe\ntick\nframe\nquit\n");

        // The first frame comes after a single tick of flight and draws no trail; by the third
        // frame the ribbon and its outline each take one draw of 8 vertices.
        assertTrue(out.contains("frame 1 drew nothing"), out);
        assertTrue(out.contains("frame 3 drew lovisual:pipeline/world_colored_liquid_ignore 1 draw/8 vertices, "
                + "lovisual:pipeline/world_colored_lines_liquid_ignore 1 draw/8 vertices"), out);
    }
}
