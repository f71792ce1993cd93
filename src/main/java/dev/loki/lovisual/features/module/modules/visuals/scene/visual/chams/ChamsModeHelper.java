/*
 * Answers mode questions by comparing exact, case-sensitive names, so callers must pass an already
 * normalized mode string; null simply yields false. Smoke, Metallic and Noise form the hand-effect
 * group. Only that group lets the glow, shadow and custom effect-color settings take effect, and
 * Metallic alone enables custom base and highlight colors. Blend mode names are separately mapped
 * to integer indices.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene.visual.chams;

public final class ChamsModeHelper {

    private ChamsModeHelper() {}

    public static boolean isSmokeMode(String normalizedMode) {
        return "Smoke".equals(normalizedMode);
    }

    public static boolean isMetallicMode(String normalizedMode) {
        return "Metallic".equals(normalizedMode);
    }

    public static boolean isNoiseMode(String normalizedMode) {
        return "Noise".equals(normalizedMode);
    }

    public static boolean isGlassMode(String normalizedMode) {
        return "Glass".equals(normalizedMode);
    }

    public static boolean isSnowMode(String normalizedMode) {
        return "Snow".equals(normalizedMode);
    }

    public static boolean isChromaMode(String normalizedMode) {
        return "Chroma".equals(normalizedMode);
    }

    public static boolean isSolidMode(String normalizedMode) {
        return "Solid".equals(normalizedMode);
    }

    public static boolean isStripesMode(String normalizedMode) {
        return "Stripes".equals(normalizedMode);
    }

    public static boolean isGlowShaderMode(String normalizedMode) {
        return "Glow".equals(normalizedMode);
    }

    public static boolean isBalatroMode(String normalizedMode) {
        return "Balatro".equals(normalizedMode);
    }

    /**
     * This three-mode group is the shared gate for the glow, shadow and effect-color checks below.
     */
    public static boolean isHandEffectMode(String normalizedMode) {
        return isSmokeMode(normalizedMode) || isMetallicMode(normalizedMode) || isNoiseMode(normalizedMode);
    }

    /**
     * Both conditions must hold: enabling glow in a mode outside the group, such as "Glass", still
     * returns false.
     */
    public static boolean isGlowVisible(String normalizedMode, boolean glowEnabled) {
        return isHandEffectMode(normalizedMode) && glowEnabled;
    }

    public static boolean isShadowVisible(String normalizedMode, boolean shadowEnabled) {
        return isHandEffectMode(normalizedMode) && shadowEnabled;
    }

    /**
     * The effect source only counts as custom inside the group. "Custom" paired with "Chroma"
     * returns false, so the caller does not use custom effect colors there.
     */
    public static boolean isCustomEffectColor(String normalizedMode, String effectColorSource) {
        return isHandEffectMode(normalizedMode) && "Custom".equals(effectColorSource);
    }

    /** Metallic mode: custom base+highlight apply when source is Custom. */
    public static boolean isCustomMetallicVisualColor(String normalizedMode, String visualColorSource) {
        return isMetallicMode(normalizedMode) && "Custom".equals(visualColorSource);
    }

    /**
     * Maps names to fixed indices, for example "Screen" to 3. Any unlisted or misspelled name
     * falls back to 0. A null argument makes the String switch throw NullPointerException.
     */
    public static int blendModeIndex(String blendMode) {
        switch (blendMode) {
            case "Add": return 1;
            case "Multiply": return 2;
            case "Screen": return 3;
            case "Overlay": return 4;
            case "Difference": return 5;
            default: return 0;
        }
    }
}
