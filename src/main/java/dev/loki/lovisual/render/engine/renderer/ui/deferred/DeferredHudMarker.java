package dev.loki.lovisual.render.engine.renderer.ui.deferred;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;

import java.util.List;

import net.minecraft.client.gui.render.state.GuiElementRenderState;
import net.minecraft.client.renderer.RenderPipelines;

/**
 * A place in the GUI's render state, among the game's elements: when the GUI renderer draws it,
 * the UI work a HUD layer deferred before it was placed is submitted. It adds no vertices of its own.
 */
public record DeferredHudMarker(List<Deferred2DSubmit> submits) implements GuiElementRenderState {
    @Override
    public void buildVertices(VertexConsumer consumer) {
        UiDeferredScheduler.submit(submits);
    }

    @Override
    public RenderPipeline pipeline() {
        return RenderPipelines.GUI;
    }
}
