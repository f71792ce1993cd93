/*
 * Immutable bundle of a surface style with the softness, fresnel, alpha, distortion, squircle, int
 * tint, stroke width and blur quality values used to draw a surface.
 */
package dev.loki.lovisual.render.engine.renderer.style;

public record StyleSpec(
        SurfaceStyle style,
        float softness,
        float fresnelPower,
        float fresnelAlpha,
        float baseAlpha,
        float fresnelMix,
        float distort,
        float squircle,
        int   tint,
        float strokeWidth,
        float blurQuality
) {}
