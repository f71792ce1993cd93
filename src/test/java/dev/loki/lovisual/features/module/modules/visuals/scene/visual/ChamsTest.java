package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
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

        String out = launch("hand\nhand_drawn\nhandpass\nkey U\nhand\nhandpass\nhand_drawn\nhandpass\nhandpass\nquit\n");

        String[] passes = out.lines().filter(l -> l.startsWith("hand pass drew")).toArray(String[]::new);
        assertTrue(passes[0].equals("hand pass drew []"), "module off: " + passes[0]);
        assertTrue(passes[1].equals("hand pass drew []"), "mask cleared but no hand drawn: " + passes[1]);
        assertTrue(passes[2].equals("hand pass drew [lovisual:pipeline/hand_chams_stripes]"), passes[2]);
        assertTrue(passes[3].equals("hand pass drew []"), "the mask is used once: " + passes[3]);
    }

    private static String launch(String input) throws Exception {
        var oldIn = System.in;
        var oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            Main.main(new String[0]);
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
