/*
 * Turns on Elytra Trails by its L bind, then glides the player between frames. The first frame,
 * before any gliding, draws nothing. The third, after two ticks of gliding, draws one ribbon draw
 * and one additive glow draw of 16 vertices each.
 */
package dev.loki.lovisual;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** ElytraTrails draws a ribbon and its glow band from each wing tip of the gliding player. */
class ElytraTrailsLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void glidingLeavesWingTipRibbons() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("elytratrails.json"), "{\"bind\": \"L\"}");

        String out = LauncherStartTest.launch("key L\nframe\nglide 0.8 -0.1 0.8\ntick\nframe\ntick\nframe\nquit\n");

        assertTrue(out.contains("frame 1 drew nothing"), out);
        assertTrue(out.contains("frame 3 drew lovisual:pipeline/world_colored_liquid_ignore 1 draw/16 vertices, "
                + "lovisual:pipeline/world_colored_additive_depth 1 draw/16 vertices"), out);
    }
}
