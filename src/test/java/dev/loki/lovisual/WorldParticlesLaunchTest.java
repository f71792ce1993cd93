/*
 * Launches the game with WorldParticles bound to W, presses W, runs one tick and one frame, and
 * reads the frame's draw summary from the output. The two pipelines checked are the
 * liquid-ignoring textured-additive and coloured-lines ones.
 */
package dev.loki.lovisual;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** WorldParticles fills the air around the player with 40 glowing sprites and their wire cubes. */
class WorldParticlesLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void particlesSpawnAroundThePlayerAndDraw() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        // The module file must exist before launch, so the module starts with W as its key and the
        // later "key W" toggles it on.
        Files.writeString(modules.resolve("worldparticles.json"), "{\"bind\": \"W\"}");

        String out = LauncherStartTest.launch("key W\ntick\nframe\nquit\n");

        // One draw each: 160 sprite vertices are four per sprite for 40 sprites, and the 1440 line
        // vertices come to 36 per particle.
        assertTrue(out.contains("lovisual:pipeline/world_textured_additive_liquid_ignore 1 draw/160 vertices, "
                + "lovisual:pipeline/world_colored_lines_liquid_ignore 1 draw/1440 vertices"), out);
    }
}
