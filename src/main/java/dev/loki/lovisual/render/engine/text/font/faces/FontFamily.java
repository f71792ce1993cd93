/*
 * Holds the faces of one named family keyed by FontInfo.Type, each created with FontInfo built
 * from the family name and its type.
 */
package dev.loki.lovisual.render.engine.text.font.faces;

import dev.loki.lovisual.render.engine.text.font.FontFace;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;

import java.util.EnumMap;
import java.util.Map;

/**
 * The faces of one named family, by type; a type it lacks is null.
 */
public final class FontFamily {
    public final String name;
    private final Map<FontInfo.Type, FontFace> faces = new EnumMap<>(FontInfo.Type.class);

    public FontFamily(String name) {
        this.name = name;
    }

    /**
     * Replaces any face already held for that type and returns this, so Fonts can chain the
     * Regular and Bold calls.
     */
    public FontFamily add(FontInfo.Type type, String resource) {
        faces.put(type, new FontFace(new FontInfo(name, type), resource));
        return this;
    }

    /**
     * Null for a type never added; Fonts.renderer then returns its fallback.
     */
    public FontFace get(FontInfo.Type type) {
        return faces.get(type);
    }
}
