package dev.loki.lovisual.config.values.color;

/**
 * Color setting stored as either a plain #(AA)RRGGBB hex value or a rainbow preset.
 */
public interface ColorValue {
    /**
     * Returns the stored string, either a hex colour or a rainbow preset.
     */
    String get();

    void set(String value);

    int getArgb();

    boolean supportsAlpha();

    boolean isRainbow();

    String toRainbowValue();

    String rainbowFallbackHex();
}
