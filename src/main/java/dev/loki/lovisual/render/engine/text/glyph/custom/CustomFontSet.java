package dev.loki.lovisual.render.engine.text.glyph.custom;

import dev.loki.lovisual.render.engine.text.font.FontFace;
import dev.loki.lovisual.render.engine.text.glyph.CustomTextRenderer;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;

/**
 * The glyph atlases of one face at a few pixel sizes. Every atlas measures in the same units (a
 * 9-unit font), so a size only picks how sharp the glyphs are: size 1 draws at glyph scale 1.
 */
public final class CustomFontSet {
    private static final int[] PIXEL_SIZES = {18, 36, 72};

    private final FontFace face;
    private GlyphFont[] fonts = new GlyphFont[PIXEL_SIZES.length];

    public CustomFontSet(FontFace face) {
        this.face = face;
    }

    public GlyphFont base() {
        return font(0);
    }

    public CustomTextRenderer.GlyphSelection select(double size, boolean relaxedScale) {
        return prepare(size, relaxedScale);
    }

    /** Picks the smallest atlas at least twice the drawn size (relaxed: the nearest one). */
    public CustomTextRenderer.GlyphSelection prepare(double size, boolean relaxedScale) {
        double wanted = GlyphFont.UNIT * 2 * Math.abs(size);
        int pick = PIXEL_SIZES.length - 1;
        for (int i = 0; i < PIXEL_SIZES.length; i++) {
            double limit = relaxedScale && i + 1 < PIXEL_SIZES.length ? (PIXEL_SIZES[i] + PIXEL_SIZES[i + 1]) / 2.0 : PIXEL_SIZES[i];
            if (wanted <= limit) {
                pick = i;
                break;
            }
        }
        return new CustomTextRenderer.GlyphSelection(font(pick), 1, size * 1.5);
    }

    /** Drops the atlases so they are built again; true when there was anything to drop. */
    public boolean rebuild() {
        boolean any = false;
        for (GlyphFont f : fonts) any |= f != null;
        close();
        return any;
    }

    public void close() {
        for (GlyphFont f : fonts) if (f != null) f.close();
        fonts = new GlyphFont[PIXEL_SIZES.length];
    }

    private GlyphFont font(int i) {
        if (fonts[i] == null) fonts[i] = new GlyphFont(face, PIXEL_SIZES[i]);
        return fonts[i];
    }
}
