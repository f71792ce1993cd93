package dev.loki.lovisual.render.helpers.clip;

import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.rhi.scissor.GlobalScissorState;

import net.minecraft.client.Minecraft;

/**
 * Scissor rectangles in the current 2D units. A push or pop first flushes the pending UI batches,
 * since those were drawn under the scissor before it.
 */
public final class ScissorFunction {
    private ScissorFunction() {
    }

    /** Pushes the rectangle (cut to the one below); false when it is empty and nothing was pushed. */
    public static boolean pushRaw(float x, float y, float w, float h) {
        if (!(w > 0f) || !(h > 0f)) return false;
        Renderer2D.flushBatch(Renderer2D.FlushReason.SCISSOR);
        float scale = ViewportContext.getUiScale();
        int fbH = Minecraft.getInstance().getWindow().getHeight();
        int x0 = (int) Math.floor(x * scale);
        int x1 = (int) Math.ceil((x + w) * scale);
        // Framebuffer scissors count y from the bottom edge.
        int y0 = fbH - (int) Math.ceil((y + h) * scale);
        int y1 = fbH - (int) Math.floor(y * scale);
        GlobalScissorState.push(x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
        return true;
    }

    public static void pop() {
        Renderer2D.flushBatch(Renderer2D.FlushReason.SCISSOR);
        GlobalScissorState.pop();
    }

    /** The active scissor in framebuffer pixels {x, y, w, h}, or null when none is pushed. */
    public static int[] currentFramebufferScissor() {
        return GlobalScissorState.current();
    }
}
