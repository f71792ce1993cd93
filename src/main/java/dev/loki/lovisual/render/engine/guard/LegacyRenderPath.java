package dev.loki.lovisual.render.engine.guard;

/**
 * Old render paths that the architecture guard can forbid.
 */
public enum LegacyRenderPath {
    /** Uploading a MeshBuilder straight into a fresh GPU buffer instead of drawing through MeshRenderer. */
    IMMEDIATE_MESH_UPLOAD
}
