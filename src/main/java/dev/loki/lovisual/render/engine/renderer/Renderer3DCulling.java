package dev.loki.lovisual.render.engine.renderer;

import dev.loki.lovisual.render.engine.RenderState;

import net.minecraft.world.phys.AABB;

/**
 * Culling tests for world geometry against this frame's view.
 */
public final class Renderer3DCulling {
    private Renderer3DCulling() {
    }

    /** True when the box may be seen; before the first world pass (no frustum yet) everything is. */
    public static boolean isInFrustum(AABB box) {
        return RenderState.frustum == null || RenderState.frustum.isVisible(box);
    }
}
