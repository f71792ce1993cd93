package dev.loki.lovisual.features.module.modules.visuals.weather;

import dev.loki.lovisual.LauncherStartTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Toggled by their keys, the crosshair draws its four outlined arms, rain its falling drops only while it rains, and the blizzard its flakes. */
class WeatherAndCrosshairTest {
    @TempDir
    static Path gameDir;

    @Test
    void crosshairRainAndBlizzardDrawInTheFrame() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("crosshair.json"), "{\"bind\": \"C\"}");
        Files.writeString(modules.resolve("rain.json"), "{\"bind\": \"Y\"}");
        Files.writeString(modules.resolve("blizzard.json"), "{\"bind\": \"B\"}");

        String[] frames = LauncherStartTest.launch("key C\nkey Y\nframe\nrain 1\nframe\nkey Y\nkey B\nframe\nwait 200\nframe\nquit\n")
                .lines().filter(l -> l.startsWith("frame ")).toArray(String[]::new);

        // Four arms, each an outline quad under a fill quad.
        assertTrue(frames[0].contains("ui_colored 1 draw/32 vertices"), frames[0]);
        assertFalse(frames[0].contains("world_colored_lines"), "no drops while it does not rain: " + frames[0]);
        // 200 drops at the default density, two vertices each.
        assertTrue(frames[1].contains("world_colored_lines 1 draw/400 vertices"), frames[1]);
        assertTrue(frames[3].contains("world_colored_depth 1 draw/"), frames[3]);
    }
}
