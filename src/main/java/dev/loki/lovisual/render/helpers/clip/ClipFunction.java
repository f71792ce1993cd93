package dev.loki.lovisual.render.helpers.clip;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Scissor clips plus rounded shape clips. A shape clip scissors to its bounds and marks the render
 * backend's stencil shape clip active until it is popped.
 */
public final class ClipFunction {
    /** One entry per successful push: true for a shape clip, false for a plain scissor. */
    private static final Deque<Boolean> STACK = new ArrayDeque<>();
    private static int shapeDepth;

    private ClipFunction() {
    }

    public static boolean pushRaw(float x, float y, float w, float h) {
        if (!ScissorFunction.pushRaw(x, y, w, h)) return false;
        STACK.push(Boolean.FALSE);
        return true;
    }

    public static boolean pushRoundedRect(float x, float y, float w, float h, float radius) {
        return pushRoundedRect(x, y, w, h, radius, radius, radius, radius);
    }

    /** Corner radii run top left, top right, bottom right, bottom left. */
    public static boolean pushRoundedRect(double x, double y, double w, double h, double tl, double tr, double br, double bl) {
        if (!ScissorFunction.pushRaw((float) x, (float) y, (float) w, (float) h)) return false;
        // Glass inside the clip only adopts a cached blur, so a requested one is made now.
        if (Renderer2D.consumeLiquidGlassBlurRequest()) Renderer2D.prewarmLiquidGlassBlur();
        STACK.push(Boolean.TRUE);
        shapeDepth++;
        LoVisualRenderSystem.rhi().shapeClip().setActive(true);
        return true;
    }

    public static void pop() {
        if (STACK.isEmpty()) return;
        Renderer2D.flushBatch(Renderer2D.FlushReason.SHAPE_CLIP);
        if (STACK.pop() && --shapeDepth == 0) {
            LoVisualRenderSystem.rhi().shapeClip().setActive(false);
        }
        ScissorFunction.pop();
    }

    public static boolean isShapeClipActive() {
        return shapeDepth > 0;
    }
}
