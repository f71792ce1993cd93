/*
 * Maps background-effect setting strings to surface styles, with Auto deferring to the global
 * style configuration.
 */
package dev.loki.lovisual.features.gui.hud.config;

import dev.loki.lovisual.config.style.StyleConfig;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;

public final class HudBgStyles {

    public static final String NONE = "None";
    public static final String BLUR = "Blur";
    public static final String GLASS = "Glass";
    public static final String AUTO = "Auto";

    private HudBgStyles() {
    }

    public static String[] options() {
        return new String[]{NONE, BLUR, GLASS, AUTO};
    }

    /**
     * Null or unrecognized names fall to NONE because each check calls equals on the constant, and
     * Auto returns whatever StyleConfig currently holds.
     */
    public static SurfaceStyle resolve(String effect) {
        if (GLASS.equals(effect)) return SurfaceStyle.GLASS;
        if (BLUR.equals(effect)) return SurfaceStyle.BLUR;
        if (AUTO.equals(effect)) return StyleConfig.get().style();
        return SurfaceStyle.NONE;
    }

    /**
     * These checks resolve the name first, so Auto reports the configured global style rather than
     * itself.
     */
    public static boolean isNone(String effect) {
        return resolve(effect) == SurfaceStyle.NONE;
    }

    public static boolean isBlur(String effect) {
        return resolve(effect) == SurfaceStyle.BLUR;
    }

    public static boolean isGlass(String effect) {
        return resolve(effect) == SurfaceStyle.GLASS;
    }

    public static boolean hasEffect(String effect) {
        return !isNone(effect);
    }

    /**
     * Collapses resolved styles to the names a script sees: OUTLINE, FLAT and AUTO all become
     * None.
     */
    public static String scriptEffect(String effect) {
        return switch (resolve(effect)) {
            case GLASS -> GLASS;
            case BLUR -> BLUR;
            case NONE, OUTLINE, FLAT, AUTO -> NONE;
        };
    }
}
