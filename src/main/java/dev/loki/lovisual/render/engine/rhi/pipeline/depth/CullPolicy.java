/*
 * Enumerates which faces a pipeline culls: none, back, front or custom.
 */
package dev.loki.lovisual.render.engine.rhi.pipeline.depth;

public enum CullPolicy {
    NONE,
    BACKFACE,
    FRONTFACE,
    CUSTOM
}
