package dev.loki.lovisual.render.engine.text.render;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.text.font.Font;
import dev.loki.lovisual.render.engine.text.font.Fonts;

/**
 * A GUI text renderer for one font face. Module hooks receive it; its drawing and measuring come
 * with the text rendering.
 */
public interface TextRenderer {
    /** The default UI text renderer, or null before the fonts are loaded. */
    static TextRenderer get() {
        if (Default.current == null) Fonts.init();
        return Default.current;
    }

    /** Makes a renderer the default UI one (done where the fonts are loaded). */
    static void setDefault(TextRenderer renderer) {
        Default.current = renderer;
    }

    void begin(double size, boolean scaleOnly, boolean relaxedScale);

    default void begin() {
        begin(1, false, false);
    }

    default void begin(double size) {
        begin(size, false, false);
    }

    void setAlpha(double alpha);

    boolean isBuilding();

    void end();

    double getWidth(String text, int end, boolean shadow);

    default double getWidth(String text, boolean shadow) {
        return getWidth(text, text.length(), shadow);
    }

    default double getWidth(String text) {
        return getWidth(text, false);
    }

    double getHeight(boolean shadow);

    default double getHeight() {
        return getHeight(false);
    }

    boolean hasGlyph(int codePoint);

    double render(String text, double x, double y, RenderColor color, boolean shadow);

    double renderLiquidGlass(String text, double x, double y, RenderColor color, boolean shadow);

    double renderGradient(String text, double x, double y, Font.GlyphGradient gradient, boolean shadow);

    double renderQuadGradient(String text, double x, double y, Font.GlyphQuadGradient gradient, boolean shadow);

    double renderHorizontalFadeClipped(String text, double x, double y, RenderColor color, double clipMinX,
                                       double clipMaxX, double fadeStartX, double fadeEndX, boolean shadow);

    final class Default {
        private static TextRenderer current;

        private Default() {
        }
    }
}
