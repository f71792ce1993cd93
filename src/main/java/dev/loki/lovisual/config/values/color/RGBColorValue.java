/*
 * The same string-backed colour as RGBAColorValue, but always opaque: getArgb uses the shared
 * argbOf with alpha off, so an 8-digit hex keeps its colour and loses its alpha byte.
 */
package dev.loki.lovisual.config.values.color;

import dev.loki.lovisual.config.values.collection.ConfigValue;

/**
 * A colour without alpha, stored as "#RRGGBB" or as the rainbow preset; always opaque.
 */
public class RGBColorValue extends ConfigValue<String> implements ColorValue {
    /**
     * Used as the fallback in getArgb and as the rainbow fallback.
     */
    private final String defaultHex;

    public RGBColorValue(String name, String defaultHex) {
        super(name, defaultHex);
        this.defaultHex = defaultHex;
    }

    @Override
    public int getArgb() {
        // For example, "#4000FF00" resolves to 0xFF00FF00.
        return RGBAColorValue.argbOf(value, defaultHex, false);
    }

    @Override
    public boolean supportsAlpha() {
        return false;
    }

    @Override
    public boolean isRainbow() {
        return RGBAColorValue.RAINBOW.equalsIgnoreCase(value);
    }

    @Override
    public String toRainbowValue() {
        return RGBAColorValue.RAINBOW;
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
        // 8-digit hex strings are accepted and stored here too; their alpha is only dropped when
        // the colour is read.
        if (json instanceof String s && (isRainbowText(s) || RGBAColorValue.parse(s) != null)) {
            value = s;
        }
    }

    private static boolean isRainbowText(String s) {
        return RGBAColorValue.RAINBOW.equalsIgnoreCase(s);
    }
}
