package dev.loki.lovisual.features.module.modules.visuals.lyrics;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLine;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.source.LyricsFinder;
import lyricsserver.LyricsServer;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The media session's track gets its lyrics from the local lyric services and its current line goes
 * on the stage (the stage is drawn after post-processing, a pass the launcher does not run).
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
            Minecraft mc = new Minecraft();
            Lifecycle.activate();
            ModuleManager.init();
            mc.gameRenderer.renderLevel(mc.getDeltaTracker());
            KineticLyrics owner = ModuleManager.get(KineticLyrics.class);
            LyricStage stage = new LyricStage(owner);
            LyricPlayback playback = new LyricPlayback(owner, stage);
            // Two seconds into the song: the first line (at 1 s) is showing.
            mediasession.MediaSessionHost.start().play("Blocky Night", "The Creepers", 120, System.currentTimeMillis() - 2000);
            long end = System.currentTimeMillis() + 10_000;
            while (playback.queueSize() == 0 && System.currentTimeMillis() < end) {
                playback.sync();
                mc.runTasks();
                Thread.sleep(20);
            }
            playback.sync();
            assertEquals("Blocky Night", playback.trackTitle());
            // Smart split cuts the 64-character first line into four; the others stay whole (one is sung twice).
            assertEquals(8, playback.queueSize());
            assertTrue(playback.currentLyricIndex() >= 1 && !stage.isEmpty(), "index " + playback.currentLyricIndex());

            // Only NetEase has this track; its leading credit line is dropped.
            List<LyricLine> lines = LyricsFinder.findAsync("Nether Lights", "Ghast Choir", 90, false).get(10, TimeUnit.SECONDS).lines();
            assertEquals(List.of(new LyricLine(2000, "Red sky over the bridge"), new LyricLine(5000, "Fire in the deep")), lines);
        } finally {
            mediasession.MediaSessionHost.start().stop();
            server.stop();
        }
    }
}
