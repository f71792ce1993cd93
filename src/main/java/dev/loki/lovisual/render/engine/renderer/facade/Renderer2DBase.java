/*
 * Common state for 2D renderers: a textured flag, a scratch array of four gradient ints and a draw
 * alpha starting at 1.0.
 */
package dev.loki.lovisual.render.engine.renderer.facade;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

public class Renderer2DBase {

    protected final boolean textured;
    protected final MeshBuilder texturedTriangles;
    protected final int[] gradientTmp = new int[4];
    protected double alpha = 1.0;

    protected Renderer2DBase(boolean textured) {
        this.textured = textured;
        // Untextured renderers get no mesh builder, so texturedTriangles is null whenever textured
        // is false.
        this.texturedTriangles = textured ? new MeshBuilder(LoVisualRenderPipelines.UI_TEXTURED) : null;
    }

    /**
     * The cast only succeeds when the runtime object is a Renderer2D; otherwise it throws
     * ClassCastException.
     */
    protected Renderer2D self() {
        return (Renderer2D) this;
    }
}
