package dev.loki.lovisual.features.gui.hud.config;

import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.fx.Glass2D;

/**
 * Colour maths and the shared panel and glass drawing of the HUD widgets (and the chat bubbles).
 */
public final class HudRenderUtil {
    private static final float VISIBILITY_SPEED = 10F;
    private static final float DIMENSION_SPEED = 14F;

    private HudRenderUtil() {
    }

    public static int setAlpha(int argb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (argb & 0x00FFFFFF);
    }

    public static int scaleAlpha(int argb, float factor) {
        return setAlpha(argb, Math.round(((argb >>> 24) & 0xFF) * Math.max(0F, Math.min(1F, factor))));
    }

    public static int mixColor(int a, int b, float t) {
        float k = Math.max(0F, Math.min(1F, t));
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            out |= Math.round(ca + (cb - ca) * k) << shift;
        }
        return out;
    }

    /** Mixes the colour channels towards b and keeps a's alpha. */
    public static int mixRgb(int a, int rgbB, float t) {
        return (a & 0xFF000000) | (mixColor(a, rgbB, t) & 0x00FFFFFF);
    }

    /** Dark tint under a large glass panel. */
    public static int glassPanelBackground(float alpha) {
        return setAlpha(0x14161C, Math.round(96 * alpha));
    }

    /** Dark tint under a small glass chip. */
    public static int glassSmallBackground(float alpha) {
        return setAlpha(0x14161C, Math.round(72 * alpha));
    }

    /** A widget panel: a soft-edged rounded rectangle, with a faint outline when themed. */
    public static void drawHudBackground(Renderer2D r, float x, float y, float w, float h, float radius, float softness,
                                         int argb, boolean themed) {
        r.roundedRect(x, y, w, h, radius, softness, argb);
        if (themed) r.roundedRectStroke(x, y, w, h, radius, 1F, scaleAlpha(0x30FFFFFF, ((argb >>> 24) & 0xFF) / 255F));
    }

    public static void drawLiquidGlass(float x, float y, float w, float h, float radius, float scale, boolean strong,
                                       float blurStrength, float alpha) {
        drawLiquidGlassCorners(x, y, w, h, radius, radius, radius, radius, scale, strong, blurStrength, alpha, 0xFFFFFFFF);
    }

    public static void drawLiquidGlassCorners(float x, float y, float w, float h, float rTL, float rTR, float rBR,
                                              float rBL, float scale, boolean strong, float blurStrength, float alpha,
                                              int tintArgb) {
        float a = Math.max(0F, Math.min(1F, alpha));
        Glass2D.liquidGlassRectCorners(Renderer2D.COLOR, x, y, w, h, rTL, rTR, rBR, rBL, 1F * scale,
                setAlpha(tintArgb, strong ? 40 : 24), a, Math.max(0F, Math.min(1F, blurStrength)) * a,
                3F, 0.35F * a, 0.08F * a, 0.5F, 6F * scale, 4F);
    }

    /** Eases a 0..1 visibility towards shown or hidden. */
    public static float animateVisibility(float current, boolean visible) {
        float next = AnimationUtility.approach(current, visible ? 1F : 0F, AnimationUtility.deltaTime(), VISIBILITY_SPEED);
        return AnimationUtility.snap(next, visible ? 1F : 0F, 0.002F);
    }

    /** Eases a size towards its target; -1 means not set yet and jumps straight there. */
    public static float animateDimension(float current, float target) {
        if (current < 0F) return target;
        return AnimationUtility.snap(AnimationUtility.approach(current, target, AnimationUtility.deltaTime(), DIMENSION_SPEED),
                target, 0.05F);
    }

    /** Pop-in scale for a widget fading in: 0.9 when hidden, 1 when fully shown. */
    public static float visibilityScale(float visibilityAnim) {
        return 0.9F + 0.1F * AnimationUtility.easeOutCubic(AnimationUtility.clamp01(visibilityAnim));
    }
}
