/*
 * Constant-only holder, with no enum values, for the surface-flags vertex attribute name.
 */
package dev.loki.lovisual.render.sodium.terrain;

public enum LoVisualChunkMeshAttributes {
    ;

    public static final String SURFACE_FLAGS = "a_LoVisualSurfaceFlags";
}
