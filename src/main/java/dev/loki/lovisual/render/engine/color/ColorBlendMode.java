package dev.loki.lovisual.render.engine.color;

/**
 * How a tint mixes with the texture colour in the tint shader. The ordinal is sent to the shader
 * as the mode id, so the order is fixed: ORIGINAL (0) leaves the texture colour untouched,
 * COLORIZE (1) gives the texture's brightness times the tint, MULTIPLY multiplies the two.
 */
public enum ColorBlendMode {
    ORIGINAL,
    COLORIZE,
    MULTIPLY
}
