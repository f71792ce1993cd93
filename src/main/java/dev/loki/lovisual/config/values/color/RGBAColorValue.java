/*
 * Holds a colour string and resolves it to an ARGB int; the static argbOf and parse helpers are
 * also used by RGBColorValue. fromJson only accepts the rainbow preset or text that parse can
 * read, and getArgb falls back to the default hex, then to opaque white.
 */
package dev.loki.lovisual.config.values.color;

import dev.loki.lovisual.config.values.collection.ConfigValue;

/**
 * A colour with alpha, stored as "#AARRGGBB" (or "#RRGGBB", read as opaque) or as the rainbow
 * preset.
 */
public class RGBAColorValue extends ConfigValue<String> implements ColorValue {
    static final String RAINBOW = "rainbow";

    private final String defaultHex;

    public RGBAColorValue(String name, String defaultHex) {
        super(name, defaultHex);
        this.defaultHex = defaultHex;
    }

    @Override
    public int getArgb() {
        return argbOf(value, defaultHex, true);
    }

    @Override
    public boolean supportsAlpha() {
        return true;
    }

    @Override
    public boolean isRainbow() {
        return RAINBOW.equalsIgnoreCase(value);
    }

    @Override
    public String toRainbowValue() {
        return RAINBOW;
    }

    @Override
    public String rainbowFallbackHex() {
        return defaultHex;
    }

    @Override
    public Object toJson() {
        return value;
    }

    @Override
    public void fromJson(Object json) {
        if (json instanceof String s && (RAINBOW.equalsIgnoreCase(s) || parse(s) != null)) {
            value = s;
        }
    }

    /**
     * The rainbow preset cycles the hue once every 4 s; an unreadable hex gives the fallback.
     */
    static int argbOf(String stored, String fallbackHex, boolean alpha) {
        if (RAINBOW.equalsIgnoreCase(stored)) {
            // The hue is the position within a 4000 ms cycle, e.g. 1000 ms into a cycle gives
            // 0.25; the alpha byte is then forced to FF.
            float hue = (System.currentTimeMillis() % 4000L) / 4000f;
            return 0xFF000000 | java.awt.Color.HSBtoRGB(hue, 0.8f, 1f);
        }
        Integer argb = parse(stored);
        if (argb == null) argb = parse(fallbackHex);
        if (argb == null) return 0xFFFFFFFF;
        // Without alpha the top byte is forced to FF, so "#80FF0000" yields 0xFFFF0000.
        return alpha ? argb : 0xFF000000 | argb;
    }

    static Integer parse(String hex) {
        if (hex == null) return null;
        String h = hex.startsWith("#") ? hex.substring(1) : hex;
        // Only 6 or 8 digits after an optional '#' are read; 6 digits get alpha FF, so "#00FF00"
        // yields 0xFF00FF00.
        if (h.length() != 6 && h.length() != 8) return null;
        try {
            // Parsing as a long lets 8-digit values above 0x7FFFFFFF parse before the cast to int.
            long v = Long.parseLong(h, 16);
            return (int) (h.length() == 6 ? 0xFF000000L | v : v);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
