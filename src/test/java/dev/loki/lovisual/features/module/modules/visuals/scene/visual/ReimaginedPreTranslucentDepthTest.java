package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Depth of field with the pre_translucent source reads the main depth kept as the level reached its translucent layer. */
class ReimaginedPreTranslucentDepthTest {
    @TempDir
    static Path gameDir;

    @Test
    void depthOfFieldDrawsOverTheDepthKeptBeforeTranslucentGeometry() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path config = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(config.resolve("reimaginedvisual.json"), "{\"bind\": \"V\", \"dof_depth_source\": \"pre_translucent\"}");
        // "handpass" stands for the GameRenderer mixin drawing the hand between the post passes.
        Main.COMMANDS.put("handpass", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderHand(0f, () -> { });
            System.out.println("hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });

        // No level render has reached its translucent layer before the first frame.
        String[] passes = LauncherStartTest.launch("key V\nhandpass\nframe\nhandpass\nquit\n")
                .lines().filter(l -> l.startsWith("hand pass drew")).toArray(String[]::new);

        assertEquals("hand pass drew []", passes[0]);
        assertEquals("hand pass drew [lovisual:pipeline/depth_of_field]", passes[1]);
    }
}
