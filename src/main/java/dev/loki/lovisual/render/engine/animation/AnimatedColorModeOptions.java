/*
 * Maps a color-mode display name to an AnimatedRenderColors.Mode. OPTIONS lists the accepted
 * names, spelled exactly as the switch matches them.
 */
package dev.loki.lovisual.render.engine.animation;

public enum AnimatedColorModeOptions {
    ;

    public static final String[] OPTIONS = {"Static", "Rainbow", "LightRainbow", "Sky", "Fade", "DoubleColor", "Analogous", "Theme"};

    public static AnimatedRenderColors.Mode parse(String value) {
        // Null becomes an empty string so the switch cannot throw. That case, and any unlisted or
        // differently cased name, falls back to STATIC.
        return switch (value == null ? "" : value) {
            case "Rainbow" -> AnimatedRenderColors.Mode.RAINBOW;
            case "LightRainbow" -> AnimatedRenderColors.Mode.LIGHT_RAINBOW;
            case "Sky" -> AnimatedRenderColors.Mode.SKY;
            case "Fade" -> AnimatedRenderColors.Mode.FADE;
            case "DoubleColor" -> AnimatedRenderColors.Mode.DOUBLE_COLOR;
            case "Analogous" -> AnimatedRenderColors.Mode.ANALOGOUS;
            case "Theme" -> AnimatedRenderColors.Mode.THEME;
            default -> AnimatedRenderColors.Mode.STATIC;
        };
    }
}
