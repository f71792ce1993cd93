/*
 * Toggles Reimagined Visual with its bound key between three frames. For the skybox shader
 * pipeline and the sun pipeline it checks the pair that draws reads from each frame's draw line,
 * draws first and vertices second.
 */
package dev.loki.lovisual;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/** Reimagined Visual turned on by its key draws its skybox and sun over the game's sky; off again, neither. */
class ReimaginedSkyTest {
    @TempDir
    static Path gameDir;

    @Test
    void skyboxAndSunDrawWhileTheModuleIsOn() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("reimaginedvisual.json"), "{\"bind\": \"V\"}");

        String out = LauncherStartTest.launch("frame\nkey V\ntick\nframe\nkey V\ntick\nframe\nquit\n");

        for (String pipeline : new String[] {"world_reimagined_skybox_shader", "world_sky_sun"}) {
            // Frame 1 comes before the key, frame 2 after the first press and a tick, and frame 3
            // after the second press, so only frame 2 shows one draw of 4 vertices per pipeline.
            assertArrayEquals(new long[] {0, 0}, LauncherStartTest.draws(out, 1, pipeline), out);
            assertArrayEquals(new long[] {1, 4}, LauncherStartTest.draws(out, 2, pipeline), out);
            assertArrayEquals(new long[] {0, 0}, LauncherStartTest.draws(out, 3, pipeline), out);
        }
    }
}
