/*
 * Named rendering phases across the world, HUD and screen passes, plus NONE and a legacy
 * shadow-terrain phase.
 */
package dev.loki.lovisual.render.engine.core.frame;

public enum RenderPhase {
    NONE,
    WORLD_BEFORE_ENTITIES,
    WORLD_AFTER_ENTITIES,
    WORLD_BEFORE_TRANSLUCENT,
    WORLD_AFTER_TRANSLUCENT,
    WORLD_POST_PRE_HAND,
    WORLD_POST_HAND,
    HUD_CAPTURE,
    HUD_MAIN,
    HUD_EFFECTS,
    SCREEN_TOP,
    SCREEN,
    LEGACY_SHADOW_TERRAIN
}
