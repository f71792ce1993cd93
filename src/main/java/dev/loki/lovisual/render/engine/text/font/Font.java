package dev.loki.lovisual.render.engine.text.font;

/**
 * Per-glyph colour callbacks for gradient text. Colours are ARGB.
 */
public final class Font {
    private Font() {
    }

    /** Writes a glyph's left (out[0]) and right (out[1]) colour; centerX is the glyph's middle. */
    @FunctionalInterface
    public interface GlyphGradient {
        void colors(int index, int codePoint, double centerX, int[] out);
    }

    /**
     * Writes a glyph quad's corner colours: left-top, left-bottom, right-bottom, right-top.
     */
    @FunctionalInterface
    public interface GlyphQuadGradient {
        void colors(int index, int codePoint, double x0, double y0, double x1, double y1, int[] out);
    }
}
