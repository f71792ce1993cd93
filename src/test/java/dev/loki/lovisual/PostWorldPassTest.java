package dev.loki.lovisual;

import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The pass after post-processing, which the GameRenderer mixin runs: TargetESP draws around the player last hit. */
class PostWorldPassTest {
    @TempDir
    static Path gameDir;

    @Test
    void targetEspDrawsInThePassAfterPostProcessing() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("targetesp.json"), "{\"bind\": \"J\"}");
        // "postpass" stands for the mixin: the level is drawn, then the post pass runs.
        Main.COMMANDS.put("postpass", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderPostWorld(mc.getDeltaTracker());
            System.out.println("post pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });

        String out = LauncherStartTest.launch("spawn player Bob 0.5 64 4\npostpass\nkey J\nattack Bob\ntick 5\nframe\npostpass\nquit\n");

        assertTrue(out.contains("post pass drew []"), out);
        assertTrue(out.lines().anyMatch(l -> l.startsWith("post pass drew [") && l.contains("lovisual:pipeline/world_")), out);
    }
}
