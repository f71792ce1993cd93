package dev.loki.lovisual.render.engine.renderer.ui.deferred;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.RenderPipelines;

/**
 * A place in the GUI's render state, among the game's elements: when the GUI renderer's drawing
 * reaches it, the UI work a HUD layer deferred before it was placed is submitted. It adds no
 * vertices of its own; it covers the whole screen, so that the game layers it above every element
 * collected before it, and that screen is its scissor area too, so that the game never builds an
 * element beside it into the same draw.
 */
public record DeferredHudMarker(List<Deferred2DSubmit> submits, ScreenRectangle bounds) implements GuiElementRenderState {
    /** Markers the GUI renderer built, each with the number of its draws opened before it. */
    private static final ArrayDeque<Placed> BUILT = new ArrayDeque<>();

    private record Placed(int draw, List<Deferred2DSubmit> submits) {
    }

    /** Places into the GUI being collected the marker of the UI work deferred to that HUD layer so far. */
    public static void place(GuiGraphicsExtractor graphics, GuiRenderState state, Renderer2D.Deferred2DLayer tier) {
        state.addGuiElement(new DeferredHudMarker(UiDeferredScheduler.takeLayer(tier),
                new ScreenRectangle(0, 0, graphics.guiWidth(), graphics.guiHeight())));
    }

    /** The GUI renderer builds the element after that many of its draws: a marker takes its place there. */
    public static void built(GuiElementRenderState element, int draws) {
        if (element instanceof DeferredHudMarker marker) BUILT.add(new Placed(draws, marker.submits()));
    }

    /**
     * Draws the GUI renderer's draws start..end in pieces, submitting each built marker's work once the
     * draws before it are drawn; false, leaving the range to the renderer, when no marker falls in it.
     */
    public static boolean drawRange(int start, int end, BiConsumer<Integer, Integer> drawRange) {
        List<Placed> due = new ArrayList<>();
        while (!BUILT.isEmpty() && BUILT.peek().draw() <= end) due.add(BUILT.poll());
        if (due.isEmpty()) return false;
        int from = start;
        for (Placed marker : due) {
            int at = Math.max(from, marker.draw());
            drawRange.accept(from, at);
            UiDeferredScheduler.submit(marker.submits());
            from = at;
        }
        drawRange.accept(from, end);
        return true;
    }

    @Override
    public void buildVertices(VertexConsumer consumer) {
    }

    @Override
    public RenderPipeline pipeline() {
        return RenderPipelines.GUI;
    }

    @Override
    public TextureSetup textureSetup() {
        return TextureSetup.noTexture();
    }

    @Override
    public ScreenRectangle scissorArea() {
        return bounds;
    }
}
