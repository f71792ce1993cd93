/*
 * Holds the paint-related properties of a style: corner radius, fill, stroke, shadow, blur and
 * blend settings, plus flags for blur, liquidGlass, clip and marquee. A nested mutable State
 * collects the values, and the constructor copies them into final fields, so each instance is
 * fixed once built. Colors are boxed Integers where null means no color is set. Every other
 * property is a primitive or a blend spec with a default chosen in State.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.style;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.bridge.UiBlendSpec;

final class UiStylePalette {
    /**
     * Mutable builder for the constructor. Unset fields keep these defaults: stroke width 1,
     * shadow blur 10, shadow inner alpha 0.18, blur quality 8, blur brightness 1, blur alpha 0.35
     * and blend TRANSLUCENT. The radius is 0, every flag is false and every color is null.
     */
    static final class State {
        float radius;
        /**
         * Null means no background color is set, which differs from any int color value.
         */
        Integer backgroundColor;
        Integer strokeColor;
        /**
         * Defaults to 1 even though strokeColor starts null, so setting only a color yields a
         * stroke one unit wide.
         */
        float strokeWidth = 1f;
        Integer shadowColor;
        float shadowBlur = 10f;
        float shadowInnerAlpha = 0.18f;
        boolean blur;
        boolean liquidGlass;
        boolean clip;
        boolean marquee;
        float blurQuality = 8f;
        float blurBrightness = 1f;
        float blurAlpha = 0.35f;
        UiBlendSpec blend = UiBlendSpec.TRANSLUCENT;
    }

    private final float radius;
    private final Integer backgroundColor;
    private final Integer strokeColor;
    private final float strokeWidth;
    private final Integer shadowColor;
    private final float shadowBlur;
    private final float shadowInnerAlpha;
    private final boolean blur;
    private final boolean liquidGlass;
    private final boolean clip;
    private final boolean marquee;
    private final float blurQuality;
    private final float blurBrightness;
    private final float blurAlpha;
    private final UiBlendSpec blend;

    /**
     * Copies each State field once, so later edits to the State do not reach this instance.
     */
    UiStylePalette(State state) {
        this.radius = state.radius;
        this.backgroundColor = state.backgroundColor;
        this.strokeColor = state.strokeColor;
        this.strokeWidth = state.strokeWidth;
        this.shadowColor = state.shadowColor;
        this.shadowBlur = state.shadowBlur;
        this.shadowInnerAlpha = state.shadowInnerAlpha;
        this.blur = state.blur;
        this.liquidGlass = state.liquidGlass;
        this.clip = state.clip;
        this.marquee = state.marquee;
        this.blurQuality = state.blurQuality;
        this.blurBrightness = state.blurBrightness;
        this.blurAlpha = state.blurAlpha;
        this.blend = state.blend;
    }

    float radius() {
        return radius;
    }

    Integer backgroundColor() {
        return backgroundColor;
    }

    Integer strokeColor() {
        return strokeColor;
    }

    float strokeWidth() {
        return strokeWidth;
    }

    Integer shadowColor() {
        return shadowColor;
    }

    float shadowBlur() {
        return shadowBlur;
    }

    float shadowInnerAlpha() {
        return shadowInnerAlpha;
    }

    boolean blur() {
        return blur;
    }

    boolean liquidGlass() {
        return liquidGlass;
    }

    boolean clip() {
        return clip;
    }

    boolean marquee() {
        return marquee;
    }

    float blurQuality() {
        return blurQuality;
    }

    float blurBrightness() {
        return blurBrightness;
    }

    float blurAlpha() {
        return blurAlpha;
    }

    UiBlendSpec blend() {
        return blend;
    }
}
