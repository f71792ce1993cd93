package dev.loki.lovisual.render.engine.text.backend.placement;

/**
 * Where a glyph mesh is placed: in the 2D UI projection, or in the world with the camera's.
 */
public enum TextPlacementMode {
    UI,
    WORLD
}
