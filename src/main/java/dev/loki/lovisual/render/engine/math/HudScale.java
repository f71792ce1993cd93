package dev.loki.lovisual.render.engine.math;

/**
 * Resolution-dependent HUD scale. The HUD is laid out in a virtual space of 960 x 540 units at
 * 1080p; other framebuffer sizes scale it by the smaller of the two axis ratios, so the layout
 * keeps its proportions. Virtual units = framebuffer pixels / scale.
 */
public final class HudScale {
    private static final float REFERENCE_WIDTH = 1920f;
    private static final float REFERENCE_HEIGHT = 1080f;
    private static final float REFERENCE_SCALE = 2f;
    private static final float MIN_SCALE = 0.5f;

    private HudScale() {
    }

    public static float scale(int width, int height) {
        if (width <= 0 || height <= 0) return REFERENCE_SCALE;
        float ratio = Math.min(width / REFERENCE_WIDTH, height / REFERENCE_HEIGHT);
        return Math.max(MIN_SCALE, REFERENCE_SCALE * ratio);
    }

    public static float virtualWidth(int fbWidth, int fbHeight) {
        return toVirtual(fbWidth, scale(fbWidth, fbHeight));
    }

    public static float virtualHeight(int fbWidth, int fbHeight) {
        return toVirtual(fbHeight, scale(fbWidth, fbHeight));
    }

    public static float toVirtual(float pixels, float scale) {
        return scale <= 0f ? pixels : pixels / scale;
    }
}
