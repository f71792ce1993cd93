package dev.loki.lovisual.render.engine.svg.model;

/**
 * How an SVG icon is drawn: with its own colours or one override colour, and an alpha multiplier.
 */
public record SvgRenderOptions(boolean hasOverride, int overrideArgb, float alpha) {
    private static final SvgRenderOptions FROM_FILE = new SvgRenderOptions(false, 0, 1f);

    /** The colours written in the file. */
    public static SvgRenderOptions fromFile() {
        return FROM_FILE;
    }

    /** Every painted part in this colour (its alpha included). */
    public static SvgRenderOptions overrideColor(int argb) {
        return new SvgRenderOptions(true, argb, 1f);
    }

    public SvgRenderOptions withAlpha(float alpha) {
        return new SvgRenderOptions(hasOverride, overrideArgb, Math.max(0f, Math.min(1f, alpha)));
    }

    /** The colour a part painted with argb is drawn in. */
    public int resolve(int argb) {
        int c = hasOverride ? overrideArgb : argb;
        int a = Math.round((c >>> 24) * alpha);
        return a << 24 | c & 0xFFFFFF;
    }
}
