package dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/**
 * Text measuring, trimming and the scrolling name of the target card.
 */
public final class TargetHudTextRenderer {
    /** Scroll speed of a long name in units a second, at scale 1. */
    private static final float SCROLL_SPEED = 18F;
    private static final float GAP = 16F;

    private TargetHudTextRenderer() {}

    public static float measureText(TextRenderer renderer, String text, float scale) {
        renderer.begin(scale, false, false);
        try {
            return (float) renderer.getWidth(text, false);
        } finally {
            renderer.end();
        }
    }

    /** The text cut to maxWidth with "..." at the end; the text itself when it fits. */
    public static String trimText(TextRenderer renderer, String text, float maxWidth, float scale) {
        if (measureText(renderer, text, scale) <= maxWidth) return text;
        String cut = text;
        while (!cut.isEmpty() && measureText(renderer, cut + "...", scale) > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "...";
    }

    /**
     * Draws the text scrolling left inside [x, x + maxWidth], wrapping around with a gap and
     * fading at both edges.
     */
    public static void drawScrollingText(TextRenderer renderer, String text, float x, float y, float textWidth,
                                         float maxWidth, float scale, float scaleFactor, float alphaFactor, int color) {
        float period = textWidth + GAP * scaleFactor;
        float offset = (float) ((System.currentTimeMillis() / 1000D * SCROLL_SPEED * scaleFactor) % period);
        float fade = 6F * scaleFactor;
        RenderColor c = new RenderColor(color);
        renderer.begin(scale, false, false);
        try {
            for (float start = x - offset; start < x + maxWidth; start += period) {
                renderer.renderHorizontalFadeClipped(text, start, y, c, x, x + maxWidth, x + fade, x + maxWidth - fade, false);
            }
        } finally {
            renderer.end();
        }
    }
}
