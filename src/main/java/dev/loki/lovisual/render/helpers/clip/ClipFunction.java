package dev.loki.lovisual.render.helpers.clip;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;
import dev.loki.lovisual.render.engine.rhi.backend.gl.clip.GlStencilShapeClipBackend;
import dev.loki.lovisual.render.engine.rhi.backend.vulkan.util.VulkanRenderStateBridge;
import dev.loki.lovisual.render.engine.rhi.backend.vulkan.util.VulkanRenderStateBridge.StencilMode;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Scissor clips plus rounded shape clips. A shape clip scissors to its bounds, marks its rounded
 * rect in the GL backend's stencil (or, on Vulkan, through the Vulkan stencil mode), which later UI
 * draws are tested against, and marks the render backend's stencil shape clip active until it is popped.
 */
public final class ClipFunction {
    /** One entry per successful push: true for a shape clip, false for a plain scissor. */
    private static final Deque<Boolean> STACK = new ArrayDeque<>();
    private static int shapeDepth;
    /** The outermost shape clip: x, y, w, h and the four corner radii. */
    private static double[] outer;
    /**
     * The stencil backend the outermost clip marked, if any. Deferred draws reach the GPU after the
     * clip ends, so while flushes are deferred a clip is its scissor only.
     */
    private static GlStencilShapeClipBackend stencil;
    /** Whether the outermost clip marked its shape through the Vulkan stencil. */
    private static boolean vulkanStencil;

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
        // The outermost shape clip marks its rounded rect in the stencil; nested ones keep it.
        if (shapeDepth++ == 0) {
            outer = new double[] {x, y, w, h, tl, tr, br, bl};
            stencil = UiDeferredScheduler.shouldDefer() ? null : LoVisualRenderSystem.rhi().shapeClip().gl();
            vulkanStencil = !UiDeferredScheduler.shouldDefer() && VulkanRenderStateBridge.vulkanBackendActive();
            if (stencil != null) stencil.writeClip(ClipFunction::drawOuterShape);
            if (vulkanStencil) markVulkan(StencilMode.WRITE, 1, StencilMode.TEST);
            LoVisualRenderSystem.rhi().shapeClip().setActive(true);
        }
        return true;
    }

    /** The outer clip's rounded rect as a stencil mask, drawn at once. */
    private static void drawOuterShape() {
        double[] o = outer;
        Renderer2D.COLOR.roundedRectCornersQuad(o[0], o[1], o[2], o[3], (float) o[4], (float) o[5], (float) o[6], (float) o[7],
                -1, -1, -1, -1);
        Renderer2D.flushBatch(Renderer2D.FlushReason.SHAPE_CLIP);
    }

    /** Draws the outer shape in one stencil mode, then leaves the next; the pass's reference is the compare one. */
    private static void markVulkan(StencilMode mode, int reference, StencilMode next) {
        VulkanRenderStateBridge.setStencilMode(mode, reference, reference);
        drawOuterShape();
        VulkanRenderStateBridge.setStencilMode(next, reference, reference);
    }

    public static void pop() {
        if (STACK.isEmpty()) return;
        Renderer2D.flushBatch(Renderer2D.FlushReason.SHAPE_CLIP);
        if (STACK.pop() && --shapeDepth == 0) {
            LoVisualRenderSystem.rhi().shapeClip().setActive(false);
            if (stencil != null) stencil.restoreClip(ClipFunction::drawOuterShape);
            if (vulkanStencil) markVulkan(StencilMode.RESTORE, 0, StencilMode.DISABLED);
        }
        ScissorFunction.pop();
    }

    public static boolean isShapeClipActive() {
        return shapeDepth > 0;
    }
}
