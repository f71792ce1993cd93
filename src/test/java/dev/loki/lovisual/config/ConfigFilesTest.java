package dev.loki.lovisual.config;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigFilesTest {
    @TempDir
    Path gameDir;

    /** Starts the launcher in its own JVM, as the game starts, and quits it. */
    private String run() throws Exception {
        return run("tick 1\nquit\n");
    }

    private String run(String input) throws Exception {
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dfabric.gameDir=" + gameDir,
                "net.minecraft.client.main.Main").redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    @Test
    void firstRunWritesTheFilesAndTheNextRunReadsAnEditedValue() throws Exception {
        Path dir = gameDir.resolve("config/lovisual");
        run();
        Path style = dir.resolve("style.json");
        assertTrue(Files.readString(style).contains("\"surfaceStyle\": \"glass\""), Files.readString(style));
        assertTrue(Files.readString(dir.resolve("main.json5")).contains("\"clickGuiHints\": true"));

        // Edited between the runs; the second run reads the file and saves it again on quit, so a
        // value it did not read would be back at its default, and an out-of-range one is clamped.
        Files.writeString(style, Files.readString(style).replace("\"glass\"", "\"flat\"").replace("340.0", "5000"));
        // JSON5 allows a trailing comma, also before a comment.
        Path main = dir.resolve("main.json5");
        Files.writeString(main, Files.readString(main).replace("\"clickGuiHints\": true", "\"clickGuiHints\": false")
                .replaceFirst("\\s*}\\s*$", ", // last\n}\n"));
        run();
        String saved = Files.readString(style);
        assertTrue(saved.contains("\"surfaceStyle\": \"flat\""), saved);
        assertTrue(saved.contains("\"switchMs\": 2000.0"), saved);
        assertTrue(Files.readString(main).contains("\"clickGuiHints\": false"), Files.readString(main));

        // A file that cannot be read leaves the run at the defaults, which its save on quit writes as any other.
        Files.writeString(main, "{ \"clickGuiHints\": false, oops }");
        run();
        assertTrue(Files.readString(main).contains("\"clickGuiHints\": true"), Files.readString(main));
    }

    @Test
    void theHeroMenuWithoutBackgroundFallsBackToTheTitleScreenOnce() throws Exception {
        Path dir = Files.createDirectories(gameDir.resolve("config/lovisual"));
        Files.writeString(dir.resolve("main.json5"), "{menuLayout: 'hero', menuBackground: 'off'}");
        String out = run("screen title\nframe 3\nquit\n");
        assertEquals(1, out.split("screen LoVisualHeroMenuScreen", -1).length - 1, out);
        assertEquals(2, out.split("screen TitleScreen", -1).length - 1, "the game's, then the fallback that stays: " + out);
        assertTrue(out.indexOf("screen TitleScreen", out.indexOf("screen LoVisualHeroMenuScreen")) < out.indexOf("frame 1"), out);
    }
}
