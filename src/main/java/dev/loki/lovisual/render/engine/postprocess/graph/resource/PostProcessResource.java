package dev.loki.lovisual.render.engine.postprocess.graph.resource;

/**
 * Well-known resource names for post-process graphs.
 */
public enum PostProcessResource {
    MAIN_COLOR,
    MAIN_DEPTH,
    PRE_TRANSLUCENT_DEPTH,
    HISTORY_COLOR,
    GRAPH_SOURCE_COLOR,
    GRAPH_DEST_COLOR,
    TEMP_COLOR,
    /**
     * CUSTOM stands for any resource outside the well-known names above.
     */
    CUSTOM
}
