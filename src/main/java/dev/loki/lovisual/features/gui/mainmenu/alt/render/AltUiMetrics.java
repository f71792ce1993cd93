package dev.loki.lovisual.features.gui.mainmenu.alt.render;

import dev.loki.lovisual.features.gui.mainmenu.MainMenuTextUtil;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.language.I18n;

/**
 * Shared metrics and helpers of the alt manager, the counterpart of AddonUiMetrics.
 */
public final class AltUiMetrics {

    /**
     * Corners of the panel columns: the left column and the card column, top row and bottom row.
     */
    public record Layout(float leftX, float topY, float rightX, float bottomY) {
    }

    /**
     * The alt manager's colours for one frame (ARGB).
     */
    public record PanelColors(int surface, int surfaceHover, int stroke, int strokeSoft, int accent, int accentSoft,
                              int title, int muted, int mutedLabel, int label, int shadow) {
    }

    private AltUiMetrics() {
    }

    /**
     * Frame-rate independent exponential approach.
     */
    public static float animate(float current, float target, float dt, float rate) {
        return AnimationUtility.approach(current, target, dt, rate);
    }

    /**
     * Inclusive on all four edges.
     */
    public static boolean inside(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    public static void draw(TextRenderer text, String value, float x, float y, float size, int argb) {
        MainMenuTextUtil.drawText(text, value, x, y, size, argb);
    }

    public static void drawCentered(TextRenderer text, String value, float centerX, float y, float size, int argb) {
        MainMenuTextUtil.drawCenteredText(text, value, centerX, y, size, argb);
    }

    public static String ellipsize(TextRenderer text, String value, float size, float maxWidth) {
        return MainMenuTextUtil.ellipsize(text, value, size, maxWidth);
    }

    public static String tr(String key, Object... args) {
        return I18n.get(key, args);
    }

    /**
     * Replaces the alpha byte, e.g. withAlpha(0xFF0D1118, 184) is 0xB80D1118.
     */
    public static int withAlpha(int color, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Drops the animation states of keys no longer shown.
     */
    public static void prune(Map<String, Float> map, Set<String> keep) {
        map.keySet().retainAll(keep);
    }
}
