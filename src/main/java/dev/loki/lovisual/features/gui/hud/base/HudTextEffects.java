package dev.loki.lovisual.features.gui.hud.base;

/**
 * Animated colour effects for HUD text and icons.
 */
public final class HudTextEffects {

    public enum Effect {
        NONE,
        /** Hue cycles round the colour wheel at the base colour's saturation and brightness. */
        RAINBOW,
        /** Brightness breathes between 55% and 100%. */
        PULSE
    }

    private HudTextEffects() {
    }

    /**
     * Colour of the effect at a time in seconds; speed 1–10 sets the rate, offset shifts the phase
     * (e.g. per glyph). The base alpha is kept.
     */
    public static int animatedColor(int baseColor, Effect effect, int speed, float timeSeconds, float offset) {
        if (effect == null || effect == Effect.NONE) return baseColor;
        float phase = timeSeconds * 0.25F * Math.max(1, speed) + offset;
        int alpha = baseColor & 0xFF000000;
        float[] hsb = java.awt.Color.RGBtoHSB((baseColor >> 16) & 0xFF, (baseColor >> 8) & 0xFF, baseColor & 0xFF, null);
        return switch (effect) {
            case RAINBOW -> alpha | (java.awt.Color.HSBtoRGB(hsb[0] + phase, Math.max(0.5F, hsb[1]), Math.max(0.6F, hsb[2]))
                    & 0x00FFFFFF);
            case PULSE -> {
                float k = 0.55F + 0.45F * (0.5F + 0.5F * (float) Math.sin(phase * Math.PI * 2));
                yield alpha | (java.awt.Color.HSBtoRGB(hsb[0], hsb[1], hsb[2] * k) & 0x00FFFFFF);
            }
            default -> baseColor;
        };
    }
}
