package dev.loki.lovisual.features.module.modules.visuals.scene;

import dev.loki.lovisual.LauncherStartTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The targeted block gets its twelve edges as ribbons; a block another player is breaking gets a progress box. */
class BlockHighlightTest {
    @TempDir
    static Path gameDir;

    @Test
    void targetedBlockEdgesAndAnotherPlayersBreakingShowInTheFrame() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/modules")).resolve("blockhighlight.json"), "{\"bind\": \"H\"}");

        String[] frames = LauncherStartTest.launch("place 0 63 3\nkey H\nframe\ntarget 0 63 3\nframe\nspawn player Bob 2 64 3\nplace 1 63 3\n"
                + "breaking 2 1 63 3 5\nframe\nquit\n").lines().filter(l -> l.startsWith("frame ")).toArray(String[]::new);

        assertTrue(!frames[0].contains("world_colored_depth"), "nothing targeted yet: " + frames[0]);
        assertTrue(frames[1].contains("world_colored_depth 1 draw/48 vertices"), frames[1]);
        // Stage 5 of 9 grows the box to 60 %: its eight corners join the batch.
        assertTrue(frames[2].contains("world_colored_depth 1 draw/56 vertices"), frames[2]);
        assertEquals(0.6f, new BlockHighlightColors().stageToProgress(5), 1e-6f);
    }
}
