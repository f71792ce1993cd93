/*
 * Builds four translucent white ARGB colours for a glass edge, scaled by an overall alpha and a
 * shine amount, both clamped to 0..1.
 */
package dev.loki.lovisual.render.engine.renderer.quick;

public final class GlassEdge {

    private static final int WHITE = 0xFFFFFF;

    private GlassEdge() {
    }

    public static int[] stops(float alpha, float shine) {
        float a = clamp01(alpha);
        float s = clamp01(shine);
        // With alpha 1 and shine 1 the first stop is 0.65 * 255 = 165.75, rounded to 166, giving
        // 0xA6FFFFFF.
        return new int[]{
            white(a * (0.35f + 0.30f * s)),
            white(a * 0.08f),
            white(a * 0.06f),
            white(a * (0.22f + 0.28f * s))
        };
    }

    private static int white(float alpha) {
        // Clamping keeps the rounded alpha within 0..255, so it fills only the top byte above the
        // white RGB bits.
        return (Math.round(clamp01(alpha) * 255f) << 24) | WHITE;
    }

    private static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
