package dev.loki.lovisual;

import dev.loki.lovisual.compat.voicechat.VoiceChatBridge;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.voice.VoiceChat;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The launcher's Simple Voice Chat runs the plugin entrypoint; a "speaking" event makes the
 * VoiceChat module draw its rings. Its pass after post-processing is reached through a mixin,
 * so the test runs the module's world hook from END_MAIN.
 */
class VoiceChatLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void aSpeakingPlayerGetsRings() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("voicechat.json"), "{\"enabled\": true}");
        Renderer3D renderer = new Renderer3D(LoVisualRenderPipelines.WORLD_COLORED_LINES, LoVisualRenderPipelines.WORLD_COLORED);
        WorldRenderEvents.END_MAIN.register(context -> {
            renderer.begin();
            Modules.get(VoiceChat.class).onRenderWorldEngine(renderer, renderer, 0F);
            renderer.render(context.matrices());
        });

        String out = LauncherStartTest.launch("spawn player Bob 2.5 64 0.5\ntick\nframe\nvoice Bob speak\nframe\nquit\n");

        assertTrue(VoiceChatBridge.isInstalled());
        assertTrue(out.contains("voice Bob speaking"), out);
        String[] frames = out.split("frame 2");
        assertFalse(frames[0].contains("world_colored_additive"), out);
        assertTrue(frames[1].contains("world_colored_additive"), out);
    }
}
