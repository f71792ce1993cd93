/*
 * Lists the four effect kinds a UI draw can request.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw.effect;

public enum UiEffectKind {
    BLUR,
    LIQUID_GLASS,
    GLOW,
    SHADOW
}
