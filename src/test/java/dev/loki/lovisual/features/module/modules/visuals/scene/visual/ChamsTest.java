package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import dev.loki.lovisual.LauncherStartTest;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Chams on its key repaints the hand drawn into its mask, once per drawn mask, after the hand pass. */
class ChamsTest {
    @TempDir
    static Path gameDir;

    @Test
    void keyedChamsRepaintsTheMaskedHandOncePerMask() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/modules")).resolve("chams.json"),
                "{\"bind\": \"U\", \"mode\": \"Stripes\"}");
        // "hand" stands for the hand render hook (a mixin not in the tree): the hand is drawn into the mask.
        Main.COMMANDS.put("hand", (mc, arg) -> Modules.get(Chams.class).handMask.prepareMask());
        Main.COMMANDS.put("hand_drawn", (mc, arg) -> Modules.get(Chams.class).handMask.setMaskReady(true));
        // "handpass" stands for the GameRenderer mixin running the post passes after the hand.
        Main.COMMANDS.put("handpass", (mc, arg) -> {
            GpuTextureView color = new GpuTextureView(new GpuTexture("color", GpuFormat.RGBA8_UNORM, 8, 8));
            GpuTextureView scratch = new GpuTextureView(new GpuTexture("scratch", GpuFormat.RGBA8_UNORM, 8, 8));
            RenderSystem.getDevice().takeDrawCounts();
            PostProcessManager.runPhase(PostProcessPass.Phase.POST_HAND, new PostProcessContext(8, 8, null, null), color, scratch);
            System.out.println("hand pass drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        });

        String out = LauncherStartTest.launch("hand\nhand_drawn\nhandpass\nkey U\nhand\nhandpass\nhand_drawn\nhandpass\nhandpass\nquit\n");

        String[] passes = out.lines().filter(l -> l.startsWith("hand pass drew")).toArray(String[]::new);
        assertTrue(passes[0].equals("hand pass drew []"), "module off: " + passes[0]);
        assertTrue(passes[1].equals("hand pass drew []"), "mask cleared but no hand drawn: " + passes[1]);
        assertTrue(passes[2].equals("hand pass drew [lovisual:pipeline/hand_chams_stripes]"), passes[2]);
        assertTrue(passes[3].equals("hand pass drew []"), "the mask is used once: " + passes[3]);
    }
}
