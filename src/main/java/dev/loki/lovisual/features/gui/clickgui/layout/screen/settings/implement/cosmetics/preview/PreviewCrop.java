package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.cosmetics.preview;

import java.util.Locale;

/**
 * The visible portion of a source picture, in normalized texture coordinates.
 * <p>
 * Crops keep the fixed card aspect {@link #ASPECT}, so the card can draw them directly
 * without a second aspect fit.
 *
 * @param u0 left edge, 0 = the source's leftmost pixel.
 * @param v0 top edge, 0 = the source's top pixel.
 * @param u1 right edge.
 * @param v1 bottom edge, 1 = the source's bottom pixel.
 */
public record PreviewCrop(float u0, float v0, float u1, float v1) {

    /**
     * Width over height of the card's preview window. Every crop window keeps this pixel aspect.
     */
    public static final float ASPECT = 1.7192982F;

    /**
     * The smallest window allowed, as a fraction of the full-size window.
     */
    private static final float MIN_ZOOM = 0.08f;

    /**
     * For 1920x1080 the full width is about 0.967 and the height 1, so u0 is about 0.016 and u1
     * about 0.984.
     */
    public static PreviewCrop centered(int imageW, int imageH) {
        float[] size = fullSize(imageW, imageH);
        return new PreviewCrop((1f - size[0]) / 2f, (1f - size[1]) / 2f, (1f + size[0]) / 2f, (1f + size[1]) / 2f);
    }

    /** Drags the crop window; the window never leaves the picture. */
    public PreviewCrop moved(float du, float dv) {
        float w = u1 - u0;
        float h = v1 - v0;
        float nu = clamp(u0 + du, 0f, 1f - w);
        float nv = clamp(v0 + dv, 0f, 1f - h);
        return new PreviewCrop(nu, nv, nu + w, nv + h);
    }

    /** Resizes the crop window around its center; a factor above 1 zooms out. */
    public PreviewCrop zoomed(float factor, int imageW, int imageH) {
        float[] max = fullSize(imageW, imageH);
        float w = clamp((u1 - u0) * factor, max[0] * MIN_ZOOM, max[0]);
        // Derives the height from the width so that (w * imageW) / (h * imageH) stays ASPECT.
        float h = w * imageW / (ASPECT * imageH);
        // The center is clamped so the resized window stays inside the picture.
        float cu = clamp((u0 + u1) / 2f, w / 2f, 1f - w / 2f);
        float cv = clamp((v0 + v1) / 2f, h / 2f, 1f - h / 2f);
        return new PreviewCrop(cu - w / 2f, cv - h / 2f, cu + w / 2f, cv + h / 2f);
    }

    public String serialize() {
        // Locale.ROOT keeps '.' as the decimal mark, which Float.parseFloat in parse requires.
        return String.format(Locale.ROOT, "%.5f %.5f %.5f %.5f", u0, v0, u1, v1);
    }

    public static PreviewCrop parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 4) {
            return null;
        }
        try {
            float[] v = new float[4];
            for (int i = 0; i < 4; i++) {
                v[i] = Float.parseFloat(parts[i]);
            }
            // Rejects windows outside 0..1 or with zero or negative size. The aspect is not
            // checked. Anything unparseable yields null.
            boolean valid = v[0] >= 0f && v[1] >= 0f && v[2] <= 1f && v[3] <= 1f && v[0] < v[2] && v[1] < v[3];
            return valid ? new PreviewCrop(v[0], v[1], v[2], v[3]) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The largest crop window with the card's aspect that fits the image, as normalized
     * width and height.
     */
    private static float[] fullSize(int imageW, int imageH) {
        // Math.max guards against division by zero for a zero height.
        float imageAspect = (float) imageW / Math.max(1, imageH);
        return imageAspect >= ASPECT
                ? new float[]{ASPECT / imageAspect, 1f}
                : new float[]{1f, imageAspect / ASPECT};
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
