package dev.loki.lovisual.features.module.modules.visuals.weather.precip;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Wet World wets the picture (its pass before the hand) only while it rains. */
class WetWorldTest {
    @TempDir
    static Path gameDir;

    @Test
    void rainWetsThePicture() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/modules")).resolve("wet_world.json"),
                "{\"bind\": \"W\"}");
        // "prehand" stands for the GameRenderer mixin running the post passes before the hand.
        Main.COMMANDS.put("prehand", (mc, arg) -> {
            GpuTextureView color = new GpuTextureView(new GpuTexture("color", GpuFormat.RGBA8_UNORM, 8, 8));
            GpuTextureView scratch = new GpuTextureView(new GpuTexture("scratch", GpuFormat.RGBA8_UNORM, 8, 8));
            RenderSystem.getDevice().takeDrawCounts();
            PostProcessManager.runPhase(PostProcessPass.Phase.PRE_HAND, new PostProcessContext(8, 8, null, null), color, scratch);
            System.out.println("pre-hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });

        String[] passes = LauncherStartTest.launch("key W\nprehand\nrain 1\nprehand\nquit\n")
                .lines().filter(l -> l.startsWith("pre-hand pass drew")).toArray(String[]::new);

        assertEquals("pre-hand pass drew []", passes[0], "dry");
        assertEquals("pre-hand pass drew [lovisual:pipeline/wet_surface]", passes[1]);
    }
}
