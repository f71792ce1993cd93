package dev.loki.lovisual.features.module.modules.visuals.esp;

import net.minecraft.world.phys.AABB;

/**
 * ESP colour maths: alpha conversion, the height gradient over a box and the smoke palette.
 */
public final class EspColorUtil {
    private static final long START = System.nanoTime();

    private EspColorUtil() {
    }

    public static float clamp01(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }

    /** 0..1 to 0..255. */
    public static int alpha255(float alpha01) {
        return Math.round(clamp01(alpha01) * 255.0F);
    }

    public static int withAlpha(int argb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * The colour of a box corner: full brightness at the top, darker towards the bottom by the
     * gradient strength (strength 1 leaves the bottom at 70 %).
     */
    public static int boxGradientColor(int rgb, AABB box, double x, double y, double z, int alpha, float gradientStrength) {
        double height = box.maxY - box.minY;
        float t = height <= 0.0 ? 1.0F : (float) ((y - box.minY) / height);
        return withAlpha(scale(rgb, 1.0F - clamp01((1.0F - t) * 0.3F * gradientStrength)), alpha);
    }

    /** Seconds since start, the smoke shader's clock. */
    public static float shaderSmokeTime() {
        return (System.nanoTime() - START) / 1.0E9F;
    }

    /** The three smoke layers: 0 dark, 1 the colour itself, 2 light. */
    public static int deriveSmokeColor(int rgb, int layer) {
        return switch (layer) {
            case 0 -> scale(rgb, 0.45F);
            case 2 -> mixWhite(rgb, 0.4F);
            default -> rgb & 0x00FFFFFF;
        };
    }

    private static int scale(int rgb, float f) {
        int r = Math.round(((rgb >> 16) & 0xFF) * f), g = Math.round(((rgb >> 8) & 0xFF) * f), b = Math.round((rgb & 0xFF) * f);
        return r << 16 | g << 8 | b;
    }

    private static int mixWhite(int rgb, float t) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return (int) (r + (255 - r) * t) << 16 | (int) (g + (255 - g) * t) << 8 | (int) (b + (255 - b) * t);
    }
}
