/*
 * Enumerates the blending modes a pipeline can declare, including a custom option.
 */
package dev.loki.lovisual.render.engine.rhi.pipeline.depth;

public enum BlendPolicy {
    OPAQUE,
    TRANSLUCENT,
    ADDITIVE,
    MULTIPLY,
    CUSTOM
}
