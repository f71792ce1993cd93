package dev.loki.lovisual.render.engine.postprocess.post;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.RenderState;

/**
 * A full-screen post pass. Passes of a phase run by ascending priority; each reads src and
 * returns true when it wrote its result into dst.
 */
public interface PostProcessPass {
    /** Where in the frame a pass runs: before or after the hand is drawn. */
    enum Phase {
        PRE_HAND,
        POST_HAND
    }

    boolean isActive();

    int getPriority();

    Phase getPhase();

    boolean render(GpuTextureView src, GpuTextureView dst, float tickDelta);

    /** Passes that need the frame's size or depth override this; the rest ignore the context. */
    default boolean render(PostProcessContext context, GpuTextureView src, GpuTextureView dst) {
        return render(src, dst, RenderState.tickDelta);
    }
}
