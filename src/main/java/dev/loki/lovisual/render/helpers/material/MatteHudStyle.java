package dev.loki.lovisual.render.helpers.material;

import dev.loki.lovisual.render.engine.math.ColorMath;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.style.StyleSpecs;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;

/**
 * The flat (matte) HUD plate: an opaque-looking dark rounded plate, and the outline colour.
 */
public final class MatteHudStyle {
    /** The outline is white at this share of the plate's alpha. */
    private static final float STROKE_ALPHA = 0.35f;

    private MatteHudStyle() {
    }

    static void drawPlate(Renderer2D r, double x, double y, double w, double h, float radius, float alpha) {
        int tint = StyleSpecs.resolve(SurfaceStyle.FLAT).tint();
        r.roundedRect(x, y, w, h, radius, ColorMath.scaleAlpha(tint, Math.max(0f, Math.min(1f, alpha)) * 0.85f));
    }

    public static int strokeColor(float alpha) {
        return ColorMath.scaleAlpha(0xFFFFFFFF, Math.max(0f, Math.min(1f, alpha)) * STROKE_ALPHA);
    }

    /** The colour's RGB with the given alpha (0..255). */
    public static int withAlpha(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }
}
