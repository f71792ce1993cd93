/*
 * Holds a style's text properties in immutable form: color, font family and type, scale, shadow,
 * effect and its speed, backend, maximum width, ellipsis, alignment and cursor. A nested mutable
 * State is filled first, and the constructor copies each of its fields into final fields.
 * Alignment, backend, effect and cursor are kept as plain strings and are not checked against any
 * fixed set here.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.style;

import dev.loki.lovisual.render.engine.text.font.info.FontInfo;

final class UiStyleText {
    /**
     * Mutable builder with non-zero defaults. textColor starts at 0xFFFFFFFF, fontType at Regular,
     * textScale at 1 and textEffectSpeed at 18. textBackend starts as "auto" and textAlign as
     * "left", while fontFamily stays null, maxTextWidth 0 and both flags false.
     */
    static final class State {
        Integer textColor = 0xFFFFFFFF;
        /**
         * Null when no font family is chosen. The other String fields start non-null instead.
         */
        String fontFamily;
        FontInfo.Type fontType = FontInfo.Type.Regular;
        float textScale = 1f;
        boolean textShadow;
        String textEffect = "";
        int textEffectSpeed = 18;
        String textBackend = "auto";
        float maxTextWidth;
        boolean ellipsis;
        /**
         * Stored as a free-form string, unlike the enum tokens in the layout properties, so it is
         * not limited to a fixed set of values here.
         */
        String textAlign = "left";
        String cursor = "";
    }

    private final Integer textColor;
    private final String fontFamily;
    private final FontInfo.Type fontType;
    private final float textScale;
    private final boolean textShadow;
    private final String textEffect;
    private final int textEffectSpeed;
    private final String textBackend;
    private final float maxTextWidth;
    private final boolean ellipsis;
    private final String textAlign;
    private final String cursor;

    /**
     * Copies each State field once. Strings and boxed values are immutable, so this instance stays
     * fixed when the State changes later.
     */
    UiStyleText(State state) {
        this.textColor = state.textColor;
        this.fontFamily = state.fontFamily;
        this.fontType = state.fontType;
        this.textScale = state.textScale;
        this.textShadow = state.textShadow;
        this.textEffect = state.textEffect;
        this.textEffectSpeed = state.textEffectSpeed;
        this.textBackend = state.textBackend;
        this.maxTextWidth = state.maxTextWidth;
        this.ellipsis = state.ellipsis;
        this.textAlign = state.textAlign;
        this.cursor = state.cursor;
    }

    Integer textColor() {
        return textColor;
    }

    String fontFamily() {
        return fontFamily;
    }

    FontInfo.Type fontType() {
        return fontType;
    }

    float textScale() {
        return textScale;
    }

    boolean textShadow() {
        return textShadow;
    }

    String textEffect() {
        return textEffect;
    }

    int textEffectSpeed() {
        return textEffectSpeed;
    }

    String textBackend() {
        return textBackend;
    }

    float maxTextWidth() {
        return maxTextWidth;
    }

    boolean ellipsis() {
        return ellipsis;
    }

    String textAlign() {
        return textAlign;
    }

    String cursor() {
        return cursor;
    }
}
