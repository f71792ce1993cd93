package dev.loki.lovisual;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.loki.lovisual.mixininterface.render.IGuiGraphics;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.DeferredHudMarker;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.render.state.GuiElementRenderState;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's HUD layers, drawn while the game's GUI is collected, reach the GPU where the GUI renderer draws their marker. */
class DeferredHudLayerTest {
    /** A GUI context with the GuiGraphicsExtractor mixin's marker, printing what was drawn before it and at it. */
    static final class MarkedGraphics extends GuiGraphicsExtractor implements IGuiGraphics {
        private final GuiRenderState state;

        MarkedGraphics(GuiRenderState state) {
            super(Minecraft.getInstance(), state, 0, 0);
            this.state = state;
        }

        public void lovisual$runUnscaled(Runnable runnable) { runnable.run(); }
        public void lovisual$withTransform(float offsetX, float offsetY, float degrees, Runnable action) { action.run(); }
        public void lovisual$drawItemBar(ItemStack stack, int x, int y) { }
        public void lovisual$drawCooldownProgress(ItemStack stack, int x, int y) { }

        public void lovisual$addDeferredHudMarker(Renderer2D.Deferred2DLayer tier) {
            DeferredHudMarker marker = new DeferredHudMarker(UiDeferredScheduler.takeLayer(tier));
            state.submitGuiElement(new GuiElementRenderState() {
                public void buildVertices(VertexConsumer consumer) {
                    Set<String> before = RenderSystem.getDevice().takeDrawCounts().keySet();
                    marker.buildVertices(consumer);
                    System.out.println("marker " + tier + " after " + before + " drew " + RenderSystem.getDevice().takeDrawCounts().keySet());
                }

                public RenderPipeline pipeline() { return marker.pipeline(); }
            });
        }
    }

    @Test
    void hudLayersDrawnWhileTheGuiIsCollectedWaitForTheirMarker() throws Exception {
        Path dir = Files.createTempDirectory("deferred-hud");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/hud"));
        Files.writeString(dir.resolve("config/lovisual/hud/fps.json"), "{\"enabled\": true}");
        // "markedhud" stands for the game's frame: the HUD is collected, then the GUI renderer draws it.
        Main.COMMANDS.put("markedhud", (mc, arg) -> {
            GuiRenderState state = new GuiRenderState();
            mc.gui.render(new MarkedGraphics(state), mc.getDeltaTracker());
            RenderSystem.getDevice().takeDrawCounts();
            new GuiRenderer(state).render(null);
        });

        // The game's chat line is drawn in its layer, before the widgets' layer.
        String out = LauncherStartTest.launch("tick\nserver hello\nmarkedhud\nquit\n");

        List<String> markers = out.lines().filter(l -> l.startsWith("marker ")).toList();
        int chat = markers.indexOf("marker HUD after [minecraft:pipeline/text] drew []");
        int widgets = IntStream.range(0, markers.size()).filter(i -> markers.get(i).contains("lovisual:pipeline/ui_text")).findFirst().orElse(-1);
        assertTrue(chat >= 0 && widgets > chat, out);
    }
}
