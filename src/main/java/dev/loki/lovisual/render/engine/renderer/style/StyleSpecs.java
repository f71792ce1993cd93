package dev.loki.lovisual.render.engine.renderer.style;

/**
 * The preset look of each surface style, and of small and large glass plates.
 */
public final class StyleSpecs {
    private static final StyleSpec GLASS_SMALL = new StyleSpec(SurfaceStyle.GLASS,
            1.0f, 3.0f, 0.35f, 0.10f, 0.5f, 6.0f, 4.0f, 0xFFFFFFFF, 1.0f, 1.0f);
    /** Large plates bend more at the rim and have a softer edge. */
    private static final StyleSpec GLASS_LARGE = new StyleSpec(SurfaceStyle.GLASS,
            1.5f, 3.0f, 0.30f, 0.10f, 0.5f, 10.0f, 4.0f, 0xFFFFFFFF, 1.0f, 1.0f);
    private static final StyleSpec BLUR = new StyleSpec(SurfaceStyle.BLUR,
            1.0f, 0f, 0f, 0f, 0f, 0f, 0f, 0xFFFFFFFF, 0f, 1.0f);
    private static final StyleSpec FLAT = new StyleSpec(SurfaceStyle.FLAT,
            1.0f, 0f, 0f, 1.0f, 0f, 0f, 0f, 0xFF141418, 0f, 0f);
    private static final StyleSpec OUTLINE = new StyleSpec(SurfaceStyle.OUTLINE,
            1.0f, 0f, 0f, 0f, 0f, 0f, 0f, 0xFFFFFFFF, 1.0f, 0f);
    private static final StyleSpec NONE = new StyleSpec(SurfaceStyle.NONE,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0f, 0f);

    private StyleSpecs() {
    }

    public static StyleSpec glass(boolean large) {
        return large ? GLASS_LARGE : GLASS_SMALL;
    }

    /** The preset of a style; AUTO resolves to small glass. */
    public static StyleSpec resolve(SurfaceStyle style) {
        return switch (style == null ? SurfaceStyle.AUTO : style) {
            case AUTO, GLASS -> GLASS_SMALL;
            case BLUR -> BLUR;
            case FLAT -> FLAT;
            case OUTLINE -> OUTLINE;
            case NONE -> NONE;
        };
    }
}
