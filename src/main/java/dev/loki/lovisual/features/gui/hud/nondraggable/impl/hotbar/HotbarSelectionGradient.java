/*
 * Chooses the two colours and the angle for the hotbar selection highlight. Custom selection
 * colours win when enabled. Otherwise the current theme's card gradient is used if it is enabled.
 * Failing both, the configured selection colours are used with the default 90° angle.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.hotbar;

import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.math.ColorMath;

final class HotbarSelectionGradient {
    private static final float DEFAULT_ANGLE_DEG = 90f;

    private HotbarSelectionGradient() {}

    record SelectionGradient(int startArgb, int endArgb, float angleDeg) {}

    static SelectionGradient resolve(CustomHotbar bm, int alpha) {
        // The alpha is clamped to 0-255 before any colour is built.
        int a = Math.max(0, Math.min(255, alpha));
        if (bm.customSelectColorEnabled()) {
            return new SelectionGradient(
                ColorMath.withAlpha(bm.getHotbarSelectRgb(), a),
                ColorMath.withAlpha(bm.getHotbarSelectEndRgb(), a),
                DEFAULT_ANGLE_DEG
            );
        }

        Themes.ThemeEntry entry = Theme.currentEntry();
        Themes.GradientSpec gradient = entry != null ? entry.cardGradient() : null;
        // An entry or gradient that is missing or disabled falls through to the configured
        // selection colours.
        if (gradient != null && gradient.enabled()) {
            return new SelectionGradient(
                withAlpha(gradient.start(), a),
                withAlpha(gradient.end(), a),
                gradient.angleDeg()
            );
        }

        return new SelectionGradient(
            ColorMath.withAlpha(bm.getHotbarSelectRgb(), a),
            ColorMath.withAlpha(bm.getHotbarSelectEndRgb(), a),
            DEFAULT_ANGLE_DEG
        );
    }

    /**
     * Unlike the configured colours, which take alpha a directly, theme colours keep their own
     * alpha scaled by a. Source alpha 128 with a = 128 gives round(128 * 0.502) = 64.
     */
    private static int withAlpha(int argb, int alpha) {
        int sourceAlpha = (argb >>> 24) & 0xFF;
        int outAlpha = Math.round(sourceAlpha * (alpha / 255f));
        return ColorMath.withAlpha(argb & 0xFFFFFF, outAlpha);
    }
}
