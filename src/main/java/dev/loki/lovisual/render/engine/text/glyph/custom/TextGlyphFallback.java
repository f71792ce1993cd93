package dev.loki.lovisual.render.engine.text.glyph.custom;

import dev.loki.lovisual.render.engine.text.font.FontFace;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;

/**
 * Where glyphs come from when a face lacks them: the fallback face for characters, and SVG icons
 * for font keys of the form {@code lovisual:svg/<name>}.
 */
public final class TextGlyphFallback {
    private static final String SVG_PREFIX = "lovisual:svg/";
    private static final FontFace FACE = new FontFace(new FontInfo("Fallback", FontInfo.Type.Regular),
            "/assets/lovisual/fonts/DejaVuSansMono.ttf");

    private TextGlyphFallback() {
    }

    public static FontFace face() {
        return FACE;
    }

    public static boolean isSvgFontKey(String fontKey) {
        return fontKey != null && fontKey.startsWith(SVG_PREFIX) && fontKey.length() > SVG_PREFIX.length();
    }

    public static String svgNameFromFontKey(String fontKey) {
        return isSvgFontKey(fontKey) ? fontKey.substring(SVG_PREFIX.length()) : null;
    }
}
