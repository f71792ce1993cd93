package dev.loki.lovisual;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.mixininterface.render.IGuiGraphics;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's HUD layers, drawn while the game's GUI is collected, reach the GPU at their marker. */
class DeferredHudLayerTest {
    /** A GUI context with the GuiGraphicsExtractor mixin's marker, which submits the deferred layer. */
    static final class MarkedGraphics extends GuiGraphicsExtractor implements IGuiGraphics {
        public void lovisual$runUnscaled(Runnable runnable) { runnable.run(); }
        public void lovisual$withTransform(float offsetX, float offsetY, float degrees, Runnable action) { action.run(); }
        public void lovisual$drawItemBar(ItemStack stack, int x, int y) { }
        public void lovisual$drawCooldownProgress(ItemStack stack, int x, int y) { }

        public void lovisual$addDeferredHudMarker(Renderer2D.Deferred2DLayer tier) {
            Set<String> before = RenderSystem.getDevice().takeDrawCounts().keySet();
            UiDeferredScheduler.submitLayer(tier);
            System.out.println("marker " + tier + " after " + before + " drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
        }
    }

    @Test
    void hudLayersDrawnWhileTheGuiIsCollectedWaitForTheirMarker() throws Exception {
        Path dir = Files.createTempDirectory("deferred-hud");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/hud"));
        Files.writeString(dir.resolve("config/lovisual/hud/fps.json"), "{\"enabled\": true}");
        Main.COMMANDS.put("markedhud", (mc, arg) -> mc.gui.render(new MarkedGraphics(), mc.getDeltaTracker()));

        String out = LauncherStartTest.launch("tick\nmarkedhud\nquit\n");

        assertTrue(out.lines().anyMatch(l -> l.startsWith("marker HUD after [] drew [") && l.contains("lovisual:pipeline/ui_text")), out);
        assertTrue(out.lines().filter(l -> l.startsWith("marker ")).noneMatch(l -> l.contains("after [lovisual")), out);
    }
}
