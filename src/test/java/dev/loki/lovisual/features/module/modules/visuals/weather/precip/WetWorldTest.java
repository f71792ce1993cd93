package dev.loki.lovisual.features.module.modules.visuals.weather.precip;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Wet World wets the picture (its pass before the hand, over the main target) only while it rains. */
class WetWorldTest {
    @TempDir
    static Path gameDir;

    @Test
    void rainWetsThePicture() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/modules")).resolve("wet_world.json"),
                "{\"bind\": \"W\"}");
        // "prehand" stands for the GameRenderer mixin drawing the hand between the post passes.
        Main.COMMANDS.put("prehand", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderHand(0f, () -> { });
            System.out.println("pre-hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });

        String out = LauncherStartTest.launch("key W\nprehand\nrain 1\nprehand\nquit\n");
        String[] passes = out.lines().filter(l -> l.startsWith("pre-hand pass drew")).toArray(String[]::new);

        assertEquals("pre-hand pass drew []", passes[0], "dry");
        assertEquals("pre-hand pass drew [lovisual:pipeline/wet_surface]", passes[1]);
    }
}
