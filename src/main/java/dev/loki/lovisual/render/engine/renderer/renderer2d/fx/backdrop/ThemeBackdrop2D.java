/*
 * Draws an animated theme backdrop as a single quad, colored from a three-step palette derived
 * from the accent and text colors. draw checks size, whether the backdrop is active and its
 * opacity, builds the palette, sets the glow alpha from the opacity and samples a wrapped clock
 * once. It then writes four vertices that share the backdrop's mode, intensity, scale and speed,
 * and the wipe kind and progress. The palette and clock methods are public and can be used without
 * drawing.
 */
package dev.loki.lovisual.render.engine.renderer.renderer2d.fx.backdrop;

import dev.loki.lovisual.features.theme.Backdrop;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.Batch2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

public final class ThemeBackdrop2D {

    /** The wipe-reveal / erase-swipe transition an active backdrop plays (or none). */
    public enum Wipe {
        /**
         * Each constant's kind value is written as the last component of the final vertex vec4.
         */
        NONE(0f), REVEAL(1f), ERASE(2f);

        private final float kind;
        Wipe(float kind) { this.kind = kind; }
    }

    /**
     * The dark palette entry is the accent's RGB scaled by this share, and the light entry blends
     * the accent this far toward the text color.
     */
    private static final float DARK_SHARE  = 0.55f;
    private static final float LIGHT_SHARE = 0.45f;
    /**
     * Clock time wraps at this many seconds so the value fits in a float with fine precision.
     */
    private static final double CLOCK_WRAP_SECONDS = 4096.0;

    private ThemeBackdrop2D() {}

    /**
     * Returns three opaque colors: dark accent, accent, and accent lightened toward text. For
     * example, accent 0x00C864 gives a dark entry of 0xFF006E37, since 200 × 0.55 = 110 and 100 ×
     * 0.55 = 55.
     */
    public static int[] palette(int accent, int text) {
        return new int[] {
                scale(accent, DARK_SHARE),
                accent | 0xFF000000,
                mix(accent, text, LIGHT_SHARE),
        };
    }

    public static float clock() {
        // Near the wrap point a float still resolves about half a millisecond, but the value drops
        // back to zero at each wrap, and nanoTime's origin is arbitrary.
        return (float) ((System.nanoTime() / 1e9) % CLOCK_WRAP_SECONDS);
    }

    public static void draw(Renderer2D r,
                            double x, double y, double w, double h,
                            float radius, Backdrop backdrop,
                            int accent, int text, float opacity,
                            Wipe wipe, float wipeProgress) {
        // Nothing is drawn for an empty rectangle, an inactive backdrop or an opacity of zero or
        // below.
        if (w <= 0 || h <= 0 || !backdrop.isActive() || opacity <= 0f) return;

        DrawBatch batch = Batch2D.open(r, UiBatchType.THEME_BACKDROP);
        if (batch == null) return;
        MeshBuilder mesh = batch.mesh;
        mesh.ensureQuadCapacity();

        int[] pal = palette(accent, text);
        int[] glow = Batch2D.rgba(pal[0]);
        // The middle color is copied before the bright color is converted, so a reused result
        // array cannot overwrite it.
        float[] mid = Batch2D.rgbaNorm(pal[1]).clone();
        float[] bright = Batch2D.rgbaNorm(pal[2]);
        // The glow alpha comes from the clamped opacity rather than the palette: opacity 0.5 gives
        // Math.round(127.5) = 128, and 1.4 gives 255.
        glow[3] = Math.round(Math.max(0f, Math.min(opacity, 1f)) * 255f);

        // The clock is sampled once, so all four corners share one time value.
        float t = clock();
        float modeIndex = backdrop.mode().shaderIndex();

        int i0 = vertex(mesh, x, y,         x, y, w, h, glow, mid, bright, radius, modeIndex, backdrop, t, wipe, wipeProgress);
        int i1 = vertex(mesh, x, y + h,     x, y, w, h, glow, mid, bright, radius, modeIndex, backdrop, t, wipe, wipeProgress);
        int i2 = vertex(mesh, x + w, y + h, x, y, w, h, glow, mid, bright, radius, modeIndex, backdrop, t, wipe, wipeProgress);
        int i3 = vertex(mesh, x + w, y,     x, y, w, h, glow, mid, bright, radius, modeIndex, backdrop, t, wipe, wipeProgress);
        mesh.quad(i0, i1, i2, i3);
        Batch2D.close();
    }

    private static int vertex(MeshBuilder mesh,
                              double vx, double vy,
                              double x, double y, double w, double h,
                              int[] glow, float[] mid, float[] bright,
                              float radius, float drawMode,
                              Backdrop backdrop, float t, Wipe wipe, float wipeProgress) {
        // Vertex layout: position, local coordinates, glow color, bounds, then radius with a zero
        // slot, mode and intensity, then the mid and bright colors, time with scale and speed, and
        // a final vec4 of 0.5, 0.5, wipe progress and wipe kind.
        return mesh.vec2(vx, vy)
                .local2(vx, vy)
                .color(glow[0], glow[1], glow[2], glow[3])
                .vec4((float) x, (float) y, (float) w, (float) h)
                .vec4(radius, 0f, drawMode, backdrop.intensity())
                .vec4(mid[0], mid[1], mid[2], mid[3])
                .vec4(bright[0], bright[1], bright[2], bright[3])
                .vec4(t, backdrop.scale(), backdrop.speed(), 0f)
                .vec4(0.5f, 0.5f, wipeProgress, wipe.kind)
                .next();
    }

    /** {@code argb} with its RGB scaled by {@code factor}, kept fully opaque. */
    private static int scale(int argb, float factor) {
        // Each channel is rounded on its own, so a factor of 0.55 turns a 200 green into 110, and
        // alpha is forced to 255.
        int r = Math.round(((argb >> 16) & 0xff) * factor);
        int g = Math.round(((argb >> 8) & 0xff) * factor);
        int b = Math.round((argb & 0xff) * factor);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Linear blend of two opaque colors: {@code t=0} is {@code a}, {@code t=1} is {@code b}. */
    private static int mix(int a, int b, float t) {
        // Each channel is interpolated and rounded, so a green of 200 blended toward 255 at t =
        // 0.45 gives 224.75, which rounds to 225. Input alphas are ignored and the result is
        // opaque.
        int r = Math.round(((a >> 16) & 0xff) + (((b >> 16) & 0xff) - ((a >> 16) & 0xff)) * t);
        int g = Math.round(((a >> 8) & 0xff) + (((b >> 8) & 0xff) - ((a >> 8) & 0xff)) * t);
        int bl = Math.round((a & 0xff) + ((b & 0xff) - (a & 0xff)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }
}
