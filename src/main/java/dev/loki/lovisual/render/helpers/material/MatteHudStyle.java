package dev.loki.lovisual.render.helpers.material;

import dev.loki.lovisual.render.engine.math.ColorMath;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.style.StyleSpecs;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;

/**
 * The flat (matte) HUD plate: an opaque-looking dark rounded plate, and the outline colour.
 */
final class MatteHudStyle {
    /** The outline is white at this share of the plate's alpha. */
    private static final float STROKE_ALPHA = 0.35f;

    private MatteHudStyle() {
    }

    static void drawPlate(Renderer2D r, double x, double y, double w, double h, float radius, float alpha) {
        int tint = StyleSpecs.resolve(SurfaceStyle.FLAT).tint();
        r.roundedRect(x, y, w, h, radius, ColorMath.scaleAlpha(tint, Math.max(0f, Math.min(1f, alpha)) * 0.85f));
    }

    static int strokeColor(float alpha) {
        return ColorMath.scaleAlpha(0xFFFFFFFF, Math.max(0f, Math.min(1f, alpha)) * STROKE_ALPHA);
    }
}
