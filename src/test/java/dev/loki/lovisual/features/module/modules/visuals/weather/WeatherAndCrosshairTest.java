package dev.loki.lovisual.features.module.modules.visuals.weather;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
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

        String[] frames = launch("key C\nkey Y\nframe\nrain 1\nframe\nkey Y\nkey B\nframe\nwait 200\nframe\nquit\n")
                .lines().filter(l -> l.startsWith("frame ")).toArray(String[]::new);

        // Four arms, each an outline quad under a fill quad.
        assertTrue(frames[0].contains("ui_colored 1 draw/32 vertices"), frames[0]);
        assertFalse(frames[0].contains("world_colored_lines"), "no drops while it does not rain: " + frames[0]);
        // 200 drops at the default density, two vertices each.
        assertTrue(frames[1].contains("world_colored_lines 1 draw/400 vertices"), frames[1]);
        assertTrue(frames[3].contains("world_colored_depth 1 draw/"), frames[3]);
    }

    private static String launch(String input) throws Exception {
        var oldIn = System.in;
        var oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            Main.main(new String[0]);
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
