package dev.loki.lovisual.features.module.modules.visuals.weather.blizzard.view;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Full-screen "you're in a whiteout" wash for the blizzard. This covers the
 * screen with a translucent haze that gets heavier as {@code current} rises,
 * plus optional frost bands drawn inward from the screen edges.
 */
public final class BlizzardOverlay {

    /** Peak alpha of the full-screen haze. */
    public static final float HAZE_ALPHA = 0.12f;

    /** Concentric bands drawn from each edge inward. */
    public static final int FROST_BANDS = 32;

    /** Frost depth reaches 20% of the short screen axis inward. */
    public static final float FROST_DEPTH_SHARE = 0.20f;

    /** Combined alpha of all frost bands at full strength. */
    public static final float FROST_EDGE_ALPHA = 0.55f;

    private BlizzardOverlay() {}

    /**
     * Paints the whiteout haze, then, only when {@code allowFrost} is set,
     * concentric edge bands.
     */
    public static void render(GuiGraphicsExtractor ctx, float current, boolean allowFrost, int argb) {
        // Uses the same cutoff as BlizzardFog.active, so the overlay and the fog switch on
        // together.
        if (ctx == null || current <= BlizzardFog.MIN_STRENGTH) return;
        int w = ctx.guiWidth();
        int h = ctx.guiHeight();
        if (w <= 0 || h <= 0) return;

        // Full-screen haze wash.
        ctx.fill(0, 0, w, h, withAlpha(argb, hazeAlpha(current)));

        if (!allowFrost) return;

        // Only the RGB of argb is kept; its own alpha is replaced.
        int col = withAlpha(argb, frostBandAlpha(current));
        float shortAxis = Math.min(w, h);
        float depth = shortAxis * FROST_DEPTH_SHARE;
        for (int i = 0; i < FROST_BANDS; i++) {
            // Bands overlap from the edge inward, so alpha stacks highest at the edge. Example:
            // short axis 1080 gives depth 216, and band 16 is about 63 px.
            int t = Math.round(bandThickness(i, FROST_BANDS, depth));
            // Rounding can zero the thinnest bands on small screens.
            if (t <= 0) continue;
            ctx.fill(0, 0, w, t, col);                 // top
            ctx.fill(0, h - t, w, h, col);             // bottom
            // Side strips span t to h - t so corners already under the top and bottom strips are
            // not painted twice.
            ctx.fill(0, t, t, h - t, col);             // left
            ctx.fill(w - t, t, w, h - t, col);         // right
        }
    }

    /** Haze alpha for the full-screen wash, linear in {@code current}. */
    public static float hazeAlpha(float current) {
        return Math.max(0f, HAZE_ALPHA * current);
    }

    /** Per-band alpha: {@link #FROST_BANDS} equal-alpha bands add up to {@link #FROST_EDGE_ALPHA} at {@code current == 1}. */
    public static float frostBandAlpha(float current) {
        return Math.max(0f, FROST_EDGE_ALPHA * current / FROST_BANDS);
    }

    /** Thickness of band {@code index}, shrinking with the square root of its share of {@code bands}. */
    public static float bandThickness(int index, int bands, float depth) {
        return depth * (1f - (float) Math.sqrt((double) index / bands));
    }

    public static int withAlpha(int argb, float alpha) {
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Share of the frost bands covering a point at {@code distance} from the screen
     * edge: 1 at the edge itself, 0 past all bands.
     */
    public static float edgeCoverage(float distance, float depth, int bands) {
        if (bands <= 0 || depth <= 0f) return 0f;
        if (distance <= 0f) return 1f;
        int inside = 0;
        for (int i = 0; i < bands; i++) {
            // Strict compare: a point exactly at a band's thickness lies outside it.
            if (distance < bandThickness(i, bands, depth)) inside++;
        }
        return (float) inside / bands;
    }
}
