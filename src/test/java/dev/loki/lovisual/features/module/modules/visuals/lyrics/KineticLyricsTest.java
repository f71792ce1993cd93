package dev.loki.lovisual.features.module.modules.visuals.lyrics;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;
import com.mojang.blaze3d.systems.RenderSystem;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLine;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.source.LyricsFinder;
import lyricsserver.LyricsServer;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The media session's track gets its lyrics from the local lyric services and its current line goes
 * on the stage, drawn in the pass after post-processing.
 */
class KineticLyricsTest {
    @TempDir
    static Path gameDir;

    @Test
    void playingTrackPutsItsCurrentLineOnStageAndUnknownOnesFallBackToNetease() throws Exception {
        LyricsServer server = LyricsServer.start(0);
        System.setProperty("lovisual.lrclib.url", server.baseUrl() + "/lrclib/api/");
        System.setProperty("lovisual.netease.url", server.baseUrl() + "/netease/api/");
        System.setProperty("fabric.gameDir", gameDir.toString());
        try {
            Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
            Files.writeString(modules.resolve("kineticlyrics.json"), "{\"enabled\": true}");
            // "postpass" stands for the GameRenderer mixin: the pass after post-processing, where the stage draws.
            Main.COMMANDS.put("postpass", (mc, arg) -> {
                RenderSystem.getDevice().takeDrawCounts();
                GameRendererWorldHooks.renderPostWorld(mc.getDeltaTracker());
                System.out.println("post pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
            });
            // The first line is sung at 1 s and shown a second later (time_offset_ms).
            String out = LauncherStartTest.launch("postpass\nmedia Blocky Night|The Creepers|120\n"
                    + "tick\nwait 500\n".repeat(6) + "tick\npostpass\nquit\n");

            List<String> passes = out.lines().filter(l -> l.startsWith("post pass drew")).toList();
            assertEquals("post pass drew []", passes.getFirst(), out);
            assertTrue(passes.getLast().contains("lovisual:pipeline/"), out);

            // Only NetEase has this track; its leading credit line is dropped.
            List<LyricLine> lines = LyricsFinder.findAsync("Nether Lights", "Ghast Choir", 90, false).get(10, TimeUnit.SECONDS).lines();
            assertEquals(List.of(new LyricLine(2000, "Red sky over the bridge"), new LyricLine(5000, "Fire in the deep")), lines);
        } finally {
            mediasession.MediaSessionHost.start().stop();
            server.stop();
        }
    }
}
