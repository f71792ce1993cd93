/*
 * Enumerates the selectable text backend preferences, one constant per option.
 */
package dev.loki.lovisual.render.engine.text.font.info;

public enum TextBackendPreference {
    AUTO,
    VANILLA_SODIUM,
    BITMAP_ATLAS,
    MSDF
}
