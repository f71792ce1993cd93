/*
 * Draws the background layer under HUD plates in whichever surface style is in effect, leaving the
 * plate's geometry and foreground to the caller. Every entry point goes through displayFor, which
 * picks an explicit override or the animated global style from StyleTransition, then forces FLAT
 * in no-glass mode. The transition fade scales the caller's blur and glass alphas, so a style
 * switch fades the material out and back in. plate and plateCorners derive glass settings from the
 * large flag, and plateSpec takes a ready StyleSpec.
 */
package dev.loki.lovisual.render.helpers.material;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.optimization.FpsOptimizer;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.optimize.OptimizeState;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.style.StyleSpec;
import dev.loki.lovisual.render.engine.renderer.style.StyleSpecs;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;

/**
 * Style-aware background provider for HUD plates. Geometry stays untouched;
 * only the material below the content changes.
 *
 * <ul>
 *   <li>{@link SurfaceStyle#GLASS} — full translucent liquid-glass scene.</li>
 *   <li>{@link SurfaceStyle#BLUR} — frosted blur-only plate.</li>
 *   <li>{@link SurfaceStyle#FLAT} — neutral matte plate, no scene sampling.</li>
 *   <li>{@link SurfaceStyle#OUTLINE} — low-alpha border only.</li>
 *   <li>{@link SurfaceStyle#NONE} — emit nothing; geometry still proceeds.</li>
 * </ul>
 */
public enum SurfaceRenderer {
    ;

    /** Resolved style override, or the global config style when no override is set (FLAT when glass is disabled). */
    public static SurfaceStyle resolvedStyle(SurfaceStyle override) {
        // Calling this also advances the shared transition state, and during a crossfade it
        // returns whichever style is on screen at that moment.
        return displayFor(override).style();
    }

    /** Convenience call for a plate with one radius for all corners. */
    public static void plate(Renderer2D r,
                             double x, double y, double w, double h,
                             float radius, float scale, boolean large,
                             float depthBlur, float glassAlpha, int tint,
                             SurfaceStyle styleOverride) {
        plateCorners(r, x, y, w, h, radius, radius, radius, radius,
                scale, large, depthBlur, glassAlpha, tint, styleOverride);
    }

    /** Corner-aware background path. Foreground content remains caller-owned. */
    public static void plateCorners(Renderer2D r,
                                    double x, double y, double w, double h,
                                    float radiusTL, float radiusTR, float radiusBR, float radiusBL,
                                    float scale, boolean large, float depthBlur,
                                    float glassAlpha, int tint, SurfaceStyle styleOverride) {
        // Returning before displayFor means empty or negative plates never poll or start a style
        // transition.
        if (r == null || w <= 0 || h <= 0) return;
        StyleTransition.Display display = displayFor(styleOverride);
        SurfaceStyle style = display.style();
        float alpha = display.fade();
        // Inputs are clamped before fading; for example depthBlur 1.5 with fade 0.4 gives 1.0 ×
        // 0.4 = 0.4.
        float blurAlpha = AnimationUtility.clamp(depthBlur, 0f, 1f) * alpha;
        float actualGlassAlpha = AnimationUtility.clamp(glassAlpha, 0f, 1f) * alpha;
        // BLUR and FLAT take one radius, so they use the mean of the four corners; for example
        // corners 8, 8, 0, 0 give 4.
        float radius = (radiusTL + radiusTR + radiusBR + radiusBL) * 0.25f;

        switch (style) {
            case GLASS -> {
                // Skipped when both alphas are near zero, which also covers the start of each half
                // of a crossfade, when the fade is near 0.
                if (blurAlpha <= 0.001f && actualGlassAlpha <= 0.001f) return;
                StyleSpec spec = StyleSpecs.glass(large);
                // The floor stops a zero or negative scale from turning the glass softness into
                // zero or a negative value.
                float safeScale = Math.max(0.001f, scale);
                // Distortion is scaled by the glass alpha, so refraction fades together with the
                // glass.
                r.liquidGlassRectCorners(x, y, w, h,
                        radiusTL, radiusTR, radiusBR, radiusBL,
                        spec.softness() * safeScale, tint,
                        actualGlassAlpha, blurAlpha,
                        spec.fresnelPower(), spec.fresnelAlpha(), spec.baseAlpha(),
                        spec.fresnelMix(), spec.distort() * actualGlassAlpha,
                        spec.squircle());
            }
            case BLUR -> {
                if (blurAlpha <= 0.001f) return;
                StyleSpec spec = StyleSpecs.resolve(SurfaceStyle.BLUR);
                r.blurRect(x, y, w, h, radius, spec.blurQuality(), 1.0f,
                        blurAlpha, 0xFFFFFF);
            }
            // FLAT has no near-zero skip of its own here and receives the faded glass alpha.
            case FLAT -> MatteHudStyle.drawPlate(r, x, y, w, h, radius, actualGlassAlpha);
            case OUTLINE -> {
                // OUTLINE depends only on the glass alpha; the depth blur value plays no part in
                // it.
                if (actualGlassAlpha <= 0.001f) return;
                StyleSpec spec = StyleSpecs.resolve(SurfaceStyle.OUTLINE);
                r.roundedRectStrokeCorners(x, y, w, h,
                        radiusTL, radiusTR, radiusBR, radiusBL,
                        spec.strokeWidth(), MatteHudStyle.strokeColor(actualGlassAlpha));
            }
            case NONE -> {
                // No material layer. Content still draws.
            }
        }
    }

    /** Draws a plate from an already resolved StyleSpec. */
    public static void plateSpec(Renderer2D r, double x, double y, double w, double h,
                                 float radiusTL, float radiusTR, float radiusBR, float radiusBL,
                                 StyleSpec spec, float softnessScale, int tint,
                                 float glassAlpha, float blurAlpha, SurfaceStyle styleOverride) {
        if (r == null || w <= 0 || h <= 0 || spec == null) return;
        StyleTransition.Display display = displayFor(styleOverride);
        float alpha = display.fade();
        float actualGlassAlpha = AnimationUtility.clamp(glassAlpha, 0f, 1f) * alpha;
        float actualBlurAlpha = AnimationUtility.clamp(blurAlpha, 0f, 1f) * alpha;
        float radius = (radiusTL + radiusTR + radiusBR + radiusBL) * 0.25f;

        switch (display.style()) {
            case GLASS -> {
                // In this path GLASS draws a separate blur pass first and then lays the liquid
                // glass on top, but only when the spec has a blur quality above zero.
                if (spec.blurQuality() > 0.0f && actualBlurAlpha > 0.001f) {
                    r.blurRect(x, y, w, h, radius, spec.blurQuality(),
                            1.0f, actualBlurAlpha, 0xFFFFFF);
                }
                if (actualGlassAlpha <= 0.001f && actualBlurAlpha <= 0.001f) return;
                r.liquidGlassRectCorners(x, y, w, h,
                        radiusTL, radiusTR, radiusBR, radiusBL,
                        Math.max(0.001f, spec.softness() * softnessScale), tint,
                        actualGlassAlpha, actualBlurAlpha,
                        spec.fresnelPower(), spec.fresnelAlpha(), spec.baseAlpha(),
                        spec.fresnelMix(), spec.distort(),
                        spec.squircle());
            }
            case BLUR -> {
                // When the caller gives no blur alpha, the glass alpha drives the blur, so a
                // glass-only spec still shows a frosted plate.
                float blurAmount = actualBlurAlpha > 0.001f ? actualBlurAlpha : actualGlassAlpha;
                if (blurAmount <= 0.001f) return;
                // A spec with no blur quality falls back to quality 1.0.
                float quality = spec.blurQuality() > 0.0f ? spec.blurQuality() : 1.0f;
                r.blurRect(x, y, w, h, radius, quality, 1.0f, blurAmount, 0xFFFFFF);
            }
            case FLAT -> MatteHudStyle.drawPlate(r, x, y, w, h, radius, actualGlassAlpha);
            case OUTLINE -> {
                if (actualGlassAlpha <= 0.001f) return;
                r.roundedRectStrokeCorners(x, y, w, h,
                        radiusTL, radiusTR, radiusBR, radiusBL,
                        spec.strokeWidth(), MatteHudStyle.strokeColor(actualGlassAlpha));
            }
            case NONE -> {
                // Intentionally nothing.
            }
        }
    }

    private static StyleTransition.Display displayFor(SurfaceStyle styleOverride) {
        // An explicit override is shown at full fade and never takes part in the crossfade; only
        // null or AUTO follows the animated global style.
        StyleTransition.Display base = (styleOverride == null || styleOverride == SurfaceStyle.AUTO)
                ? StyleTransition.display()
                : new StyleTransition.Display(styleOverride, 1.0F);
        // No-glass mode (Optimize's, or FPS Optimizer's disable_glass) turns every style except NONE
        // into FLAT, OUTLINE and BLUR included, and keeps the current fade.
        FpsOptimizer optimizer = Modules.get(FpsOptimizer.class);
        // The optimizer module is null-checked, so when it isn't present, OptimizeState alone
        // decides no-glass mode.
        if ((OptimizeState.isNoGlass() || optimizer != null && optimizer.isGlassDisabled()) && base.style() != SurfaceStyle.NONE) {
            return new StyleTransition.Display(SurfaceStyle.FLAT, base.fade());
        }
        return base;
    }
}
