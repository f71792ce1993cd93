package dev.loki.lovisual;

import dev.loki.lovisual.compat.voicechat.VoiceChatBridge;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The launcher's Simple Voice Chat runs the plugin entrypoint; a "speaking" event makes the
 * VoiceChat module draw its rings in the pass after post-processing, which the GameRenderer mixin runs.
 */
class VoiceChatLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void aSpeakingPlayerGetsRings() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("voicechat.json"), "{\"enabled\": true}");
        // "postpass" stands for the GameRenderer mixin: the level is drawn, then the pass after post-processing runs.
        Main.COMMANDS.put("postpass", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderPostWorld(mc.getDeltaTracker());
            System.out.println("post pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });

        String out = LauncherStartTest.launch("spawn player Bob 2.5 64 0.5\ntick\nframe\npostpass\nvoice Bob speak\nframe\npostpass\nquit\n");

        assertTrue(VoiceChatBridge.isInstalled());
        assertTrue(out.contains("voice Bob speaking"), out);
        String[] passes = out.split("voice Bob speaking");
        assertFalse(passes[0].contains("world_colored_additive"), out);
        assertTrue(passes[1].lines().anyMatch(l -> l.startsWith("post pass drew") && l.contains("world_colored_additive")), out);
    }
}
