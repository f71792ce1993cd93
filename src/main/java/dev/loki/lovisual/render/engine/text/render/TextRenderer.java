package dev.loki.lovisual.render.engine.text.render;

import dev.loki.lovisual.render.engine.color.RenderColor;

/**
 * A GUI text renderer for one font face. Module hooks receive it; its drawing and measuring come
 * with the text rendering.
 */
public interface TextRenderer {
    /** The default UI text renderer, or null before the fonts are loaded. */
    static TextRenderer get() {
        return Default.current;
    }

    /** Makes a renderer the default UI one (done where the fonts are loaded). */
    static void setDefault(TextRenderer renderer) {
        Default.current = renderer;
    }

    void begin(double size, boolean scaleOnly, boolean relaxedScale);

    boolean isBuilding();

    void end();

    double getWidth(String text, int end, boolean shadow);

    default double getWidth(String text, boolean shadow) {
        return getWidth(text, text.length(), shadow);
    }

    double render(String text, double x, double y, RenderColor color, boolean shadow);

    final class Default {
        private static TextRenderer current;

        private Default() {
        }
    }
}
