package dev.loki.lovisual.render.engine.text.glyph.custom;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.text.font.Font;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;

/**
 * A gradient that keeps the colour inside [clipMinX, clipMaxX] and fades its alpha to zero
 * between fadeStartX and fadeEndX (either direction); glyph edges are taken from the advance.
 */
public final class HorizontalFade {
    private HorizontalFade() {
    }

    public static Font.GlyphGradient gradient(GlyphFont font, RenderColor color, double clipMinX, double clipMaxX,
                                              double fadeStartX, double fadeEndX, double glyphScale) {
        int rgb = color.getPacked() & 0xFFFFFF;
        return (index, codePoint, centerX, out) -> {
            double half = font.advance(codePoint) * glyphScale / 2;
            out[0] = rgb | alpha(color.a, centerX - half, clipMinX, clipMaxX, fadeStartX, fadeEndX) << 24;
            out[1] = rgb | alpha(color.a, centerX + half, clipMinX, clipMaxX, fadeStartX, fadeEndX) << 24;
        };
    }

    static int alpha(int a, double x, double clipMinX, double clipMaxX, double fadeStartX, double fadeEndX) {
        if (x < clipMinX || x > clipMaxX) return 0;
        if (fadeStartX == fadeEndX) return a;
        double t = (x - fadeStartX) / (fadeEndX - fadeStartX);
        return (int) Math.round(a * (1 - Math.max(0, Math.min(1, t))));
    }
}
