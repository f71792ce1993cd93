package dev.loki.lovisual.render.engine.svg.model;

/**
 * How an SVG icon is drawn: with its own colours or one override colour, an alpha multiplier,
 * and whether it is drawn from a cached rasterised texture instead of quads.
 */
public record SvgRenderOptions(boolean hasOverride, int overrideArgb, float alpha, boolean textureCache) {
    private static final SvgRenderOptions FROM_FILE = new SvgRenderOptions(false, 0, 1f, false);

    /** The colours written in the file. */
    public static SvgRenderOptions fromFile() {
        return FROM_FILE;
    }

    /** Every painted part in this colour (its alpha included). */
    public static SvgRenderOptions overrideColor(int argb) {
        return new SvgRenderOptions(true, argb, 1f, false);
    }

    public SvgRenderOptions withAlpha(float alpha) {
        return new SvgRenderOptions(hasOverride, overrideArgb, Math.max(0f, Math.min(1f, alpha)), textureCache);
    }

    /** The colour a part painted with argb is drawn in. */
    public int resolve(int argb) {
        int c = hasOverride ? overrideArgb : argb;
        int a = Math.round((c >>> 24) * alpha);
        return a << 24 | c & 0xFFFFFF;
    }
}
