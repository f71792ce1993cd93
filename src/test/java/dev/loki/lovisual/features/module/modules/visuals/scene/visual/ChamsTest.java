package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import dev.loki.lovisual.LauncherStartTest;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.postprocess.post.PostProcessContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;
import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Chams on its key repaints the hand, which the hand render drew into its mask, once per drawn mask, after the hand pass. */
class ChamsTest {
    @TempDir
    static Path gameDir;

    @Test
    void keyedChamsRepaintsTheMaskedHandOncePerMask() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/modules")).resolve("chams.json"),
                "{\"bind\": \"U\", \"mode\": \"Stripes\"}");
        // "handpass" stands for the GameRenderer mixin: the hand is drawn between the post passes and into the mask.
        Main.COMMANDS.put("handpass", (mc, arg) -> {
            RenderSystem.getDevice().takeDrawCounts();
            GameRendererWorldHooks.renderHand(0f, () -> { });
            System.out.println("hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });
        // "postagain" runs the passes after the hand once more, with no hand drawn into the mask since.
        Main.COMMANDS.put("postagain", (mc, arg) -> {
            GpuTextureView color = RenderSystem.getDevice().createTextureView(RenderSystem.getDevice().createTexture("color", GpuTexture.USAGE_RENDER_ATTACHMENT, GpuFormat.RGBA8_UNORM, 8, 8, 1, 1));
            GpuTextureView scratch = RenderSystem.getDevice().createTextureView(RenderSystem.getDevice().createTexture("scratch", GpuTexture.USAGE_RENDER_ATTACHMENT, GpuFormat.RGBA8_UNORM, 8, 8, 1, 1));
            RenderSystem.getDevice().takeDrawCounts();
            PostProcessManager.runPhase(PostProcessPass.Phase.POST_HAND, new PostProcessContext(8, 8, null, null), color, scratch);
            System.out.println("hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });

        String out = LauncherStartTest.launch("handpass\nkey U\nhandpass\npostagain\nquit\n");

        String[] passes = out.lines().filter(l -> l.startsWith("hand pass drew")).toArray(String[]::new);
        assertTrue(passes[0].equals("hand pass drew []"), "module off: " + passes[0]);
        assertTrue(passes[1].equals("hand pass drew [lovisual:pipeline/hand_chams_stripes]"), passes[1]);
        assertTrue(passes[2].equals("hand pass drew []"), "the mask is used once: " + passes[2]);
    }
}
