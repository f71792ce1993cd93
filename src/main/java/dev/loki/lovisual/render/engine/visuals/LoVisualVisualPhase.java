/*
 * Five visual rendering phases, declared from PREPARE to COMPOSITE, which fixes their ordinals.
 */
package dev.loki.lovisual.render.engine.visuals;

public enum LoVisualVisualPhase {
    PREPARE,
    SHADOWS,
    VOLUMETRICS,
    REFLECTIONS,
    COMPOSITE
}
