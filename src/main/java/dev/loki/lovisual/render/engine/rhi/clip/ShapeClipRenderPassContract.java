/*
 * Declares a pipeline's shape-clip stencil needs: never, only while a clip is active, or always;
 * any value but NONE participates.
 */
package dev.loki.lovisual.render.engine.rhi.clip;

public enum ShapeClipRenderPassContract {
    NONE,
    WHEN_ACTIVE,
    ALWAYS;

    public boolean requiresAttachment(boolean clipActive) {
        return this == ALWAYS || (this == WHEN_ACTIVE && clipActive);
    }

    public boolean participates() {
        return this != NONE;
    }
}
