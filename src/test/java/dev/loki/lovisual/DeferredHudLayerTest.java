package dev.loki.lovisual;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.mixininterface.render.IGuiGraphics;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.DeferredHudMarker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's HUD layers, drawn while the game's GUI is collected, reach the GPU where the GUI renderer's drawing reaches their marker. */
class DeferredHudLayerTest {
    /** A GUI context with the GuiGraphicsExtractor mixin's marker, keeping the markers' layers in order. */
    static final class MarkedGraphics extends GuiGraphicsExtractor implements IGuiGraphics {
        private final GuiRenderState state;
        final List<Renderer2D.Deferred2DLayer> tiers = new ArrayList<>();

        MarkedGraphics(GuiRenderState state) {
            super(Minecraft.getInstance(), state, 0, 0);
            this.state = state;
        }

        public void lovisual$runUnscaled(Runnable runnable) { runnable.run(); }
        public void lovisual$withTransform(float offsetX, float offsetY, float degrees, Runnable action) { action.run(); }
        public void lovisual$drawItemBar(ItemStack stack, int x, int y) { }
        public void lovisual$drawCooldownProgress(ItemStack stack, int x, int y) { }

        public void lovisual$addDeferredHudMarker(Renderer2D.Deferred2DLayer tier) {
            tiers.add(tier);
            DeferredHudMarker.place(this, state, tier);
        }
    }

    /** Calls the stand-in GUI renderer's own method of that name, where the GuiRenderer mixin's call sits. */
    private static void call(GuiRenderer renderer, String name, Object... args) {
        try {
            Method method = Arrays.stream(GuiRenderer.class.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
            method.setAccessible(true);
            method.invoke(renderer, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The game's frame with the GuiRenderer mixin's calls: the HUD is collected; the GUI renderer builds every
     * element, each marker after the draws opened before it, then draws them in pieces with each marker's work
     * between; each marker prints what the game drew just before it and what its work drew, and the game's last draws follow.
     */
    private static void markedFrame(Minecraft mc) throws ReflectiveOperationException {
        GuiRenderState state = new GuiRenderState();
        MarkedGraphics graphics = new MarkedGraphics(state);
        mc.gui.render(graphics, mc.getDeltaTracker());
        graphics.fill(0, 0, 1, 1, -1); // the game's GUI over the HUD, as an open screen's
        RenderSystem.getDevice().takeDrawCounts();
        GuiRenderer renderer = new GuiRenderer(state);
        Field drawsField = GuiRenderer.class.getDeclaredField("draws");
        drawsField.setAccessible(true);
        List<?> draws = (List<?>) drawsField.get(renderer);
        state.forEachElement(element -> {
            DeferredHudMarker.built(element, draws.size());
            call(renderer, "addElementToMesh", element);
        });
        Iterator<Renderer2D.Deferred2DLayer> tiers = graphics.tiers.iterator();
        List<Set<String>> pieces = new ArrayList<>();
        DeferredHudMarker.drawRange(0, draws.size(), (from, to) -> {
            Set<String> marker = RenderSystem.getDevice().takeDrawCounts().keySet();
            if (!pieces.isEmpty()) System.out.println("marker " + tiers.next() + " after " + pieces.getLast() + " drew " + marker);
            call(renderer, "executeDrawRange", null, null, null, from, to);
            pieces.add(RenderSystem.getDevice().takeDrawCounts().keySet());
        });
        System.out.println("then the game drew " + pieces.getLast());
    }

    @Test
    void hudLayersDrawnWhileTheGuiIsCollectedWaitForTheirMarker() throws Exception {
        Path dir = Files.createTempDirectory("deferred-hud");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/hud"));
        Files.writeString(dir.resolve("config/lovisual/hud/fps.json"), "{\"enabled\": true}");
        Main.COMMANDS.put("markedhud", (mc, arg) -> {
            try {
                markedFrame(mc);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });

        // The game's chat line is drawn after a marker and before the next, in its layer before the widgets' layer,
        // and the game's GUI over the HUD after the widgets' marker.
        String out = LauncherStartTest.launch("tick\nserver hello\nmarkedhud\nquit\n");

        List<String> markers = out.lines().filter(l -> l.startsWith("marker ")).toList();
        int chat = markers.indexOf("marker HUD after [minecraft:pipeline/text] drew []");
        int widgets = IntStream.range(0, markers.size()).filter(i -> markers.get(i).contains("lovisual:pipeline/ui_text")).findFirst().orElse(-1);
        assertTrue(chat > 0 && widgets > chat && out.contains("then the game drew [minecraft:pipeline/gui]"), out);
    }
}
