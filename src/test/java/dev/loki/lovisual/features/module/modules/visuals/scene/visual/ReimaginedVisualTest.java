package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.render.engine.depth.WorldSceneDepth;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Depth of field reads the scene depth kept before the hand, only while it is on; with a
 * multisampled world the main depth it reads is the resolved copy.
 */
class ReimaginedVisualTest {
    @TempDir
    static Path gameDir;

    @Test
    void depthOfFieldDrawsOverTheSceneDepthKeptBeforeTheHand() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path config = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(config.resolve("reimaginedvisual.json"), "{\"bind\": \"V\"}");
        Files.writeString(config.getParent().resolve("main.json5"), "{msaa3dSamples: 4}");
        // "handpass" stands for the GameRenderer mixin drawing the hand between the post passes.
        Main.COMMANDS.put("handpass", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderHand(0f, () -> { });
            System.out.println("hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet() + " over "
                    + (WorldSceneDepth.hasMain() ? WorldSceneDepth.mainDepthView().texture().getLabel() : "no scene depth"));
        });

        String[] passes = LauncherStartTest.launch("handpass\nkey V\nhandpass\nquit\n")
                .lines().filter(l -> l.startsWith("hand pass drew")).toArray(String[]::new);

        assertEquals("hand pass drew [] over no scene depth", passes[0]);
        assertEquals("hand pass drew [lovisual:pipeline/depth_of_field] over lovisual resolved main depth / Depth", passes[1]);
    }
}
