/*
 * Static shorthand that forwards each shape call to the shared Renderer2D.COLOR renderer, doing
 * nothing at all while that field is null. Plain rectangles reuse the rounded-rect path, shadows
 * supply a fixed inner alpha, and glassOutline asks GlassEdge for four white colour stops and lays
 * two gradient strokes at a fixed 135 degree angle over one outline.
 */
package dev.loki.lovisual.render.engine.renderer.quick;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;

public final class Draw {

    /**
     * Passed to roundedRectSoftShadow as its inner-alpha argument, the same for every shadow.
     */
    private static final float SHADOW_INNER_ALPHA = 0.03f;

    private static final float SHINE_ANGLE = 135f;

    private Draw() {
    }

    /**
     * A sharp rectangle is drawn as a rounded one with radius 0.
     */
    public static void rect(float x, float y, float w, float h, int argb) {
        rect(x, y, w, h, 0f, argb);
    }

    public static void rect(float x, float y, float w, float h, float radius, int argb) {
        // Reading the field once means the null check and the draw call use the same renderer.
        Renderer2D r = Renderer2D.COLOR;
        if (r != null) {
            r.roundedRect(x, y, w, h, radius, argb);
        }
    }

    public static void rect(float x, float y, float w, float h,
                            float topLeft, float topRight, float bottomRight, float bottomLeft, int argb) {
        Renderer2D r = Renderer2D.COLOR;
        if (r != null) {
            r.roundedRectCorners(x, y, w, h, topLeft, topRight, bottomRight, bottomLeft, argb);
        }
    }

    public static void gradient(float x, float y, float w, float h, float radius,
                                int startArgb, int endArgb, float angleDeg) {
        Renderer2D r = Renderer2D.COLOR;
        if (r != null) {
            r.roundedRectGradient(x, y, w, h, radius, startArgb, endArgb, angleDeg);
        }
    }

    public static void outline(float x, float y, float w, float h, float radius, float thickness, int argb) {
        Renderer2D r = Renderer2D.COLOR;
        if (r != null) {
            r.roundedRectStroke(x, y, w, h, radius, thickness, argb);
        }
    }

    public static void glassOutline(float x, float y, float w, float h, float radius, float thickness,
                                    float alpha, float shine) {
        Renderer2D r = Renderer2D.COLOR;
        if (r == null) return;
        // Stops come in pairs: c[0] to c[1] for the first stroke, c[2] to c[3] for the second.
        int[] c = GlassEdge.stops(alpha, shine);
        // Two gradient strokes over the same outline, layered on top of each other.
        r.roundedRectStrokeGradient(x, y, w, h, radius, thickness, c[0], c[1], SHINE_ANGLE);
        r.roundedRectStrokeGradient(x, y, w, h, radius, thickness, c[2], c[3], SHINE_ANGLE);
    }

    /**
     * The caller's blur and colour pass through unchanged; only the inner alpha is fixed.
     */
    public static void shadow(float x, float y, float w, float h, float radius, float blur, int argb) {
        Renderer2D r = Renderer2D.COLOR;
        if (r != null) {
            r.roundedRectSoftShadow(x, y, w, h, radius, blur, SHADOW_INNER_ALPHA, argb);
        }
    }

    public static void circle(float cx, float cy, float radius, int argb) {
        Renderer2D r = Renderer2D.COLOR;
        if (r != null) {
            r.circle(cx, cy, radius, argb);
        }
    }
}
