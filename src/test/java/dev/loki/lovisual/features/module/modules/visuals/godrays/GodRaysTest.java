package dev.loki.lovisual.features.module.modules.visuals.godrays;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/** God Rays draws its pass before the hand, over the main target, while the captured sun is in view. */
class GodRaysTest {
    @TempDir
    static Path gameDir;

    @Test
    void raysDrawWhileTheSunIsInView() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/modules")).resolve("godrays.json"),
                "{\"bind\": \"G\"}");
        // The noon sun, as the sky mixin captures it; "look <pitch>" turns the player's view.
        GodRaysSun.capture(0f, 0x80FF8040);
        Main.COMMANDS.put("look", (mc, arg) -> mc.player.setXRot(Float.parseFloat(arg.trim())));
        // "prehand" stands for the GameRenderer mixin drawing the hand between the post passes.
        Main.COMMANDS.put("prehand", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderHand(0f, () -> { });
            System.out.println("pre-hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });

        String out = LauncherStartTest.launch("key G\nlook -70\ntick\nframe\nprehand\nlook 0\ntick\nframe\nprehand\nquit\n");

        assertArrayEquals(new String[] {"pre-hand pass drew [lovisual:pipeline/godrays]", "pre-hand pass drew []"},
                out.lines().filter(l -> l.startsWith("pre-hand pass drew")).toArray(String[]::new), out);
    }
}
