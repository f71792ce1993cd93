package dev.loki.lovisual.render.engine.text.font;

import dev.loki.lovisual.render.engine.text.font.info.FontInfo;

import java.io.InputStream;

/**
 * One font file of a family (e.g. Inter Bold), loaded from the mod's assets on first use.
 */
public final class FontFace {
    public final FontInfo info;
    private final String resource;
    private java.awt.Font awt;

    public FontFace(FontInfo info, String resource) {
        this.info = info;
        this.resource = resource;
    }

    /** The face as a JDK font of size 1; its glyphs are rasterised from it. */
    public synchronized java.awt.Font awt() {
        if (awt == null) {
            try (InputStream in = FontFace.class.getResourceAsStream(resource)) {
                if (in == null) throw new IllegalStateException("Missing font " + resource);
                awt = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load font " + resource, e);
            }
        }
        return awt;
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
