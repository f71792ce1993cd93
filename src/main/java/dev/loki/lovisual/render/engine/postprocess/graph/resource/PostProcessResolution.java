/*
 * Names four resolution choices for post-process resources, including a custom one.
 */
package dev.loki.lovisual.render.engine.postprocess.graph.resource;

public enum PostProcessResolution {
    FULL,
    HALF,
    QUARTER,
    CUSTOM
}
