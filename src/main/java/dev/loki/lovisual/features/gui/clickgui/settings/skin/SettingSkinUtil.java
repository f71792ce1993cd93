package dev.loki.lovisual.features.gui.clickgui.settings.skin;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderContext;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderSurface;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

/**
 * Skin helpers shared by the setting widgets.
 */
public final class SettingSkinUtil {
    private SettingSkinUtil() {
    }

    /** The metric for the current surface: large for the settings pages, compact for the modules menu. */
    public static float m(float large, float compact) {
        return SettingRenderContext.surface() == SettingRenderSurface.MODULES ? compact : large;
    }

    /** The box behind a row of options; highlighted draws it in the accent's soft tone. */
    public static void renderOptionContainer(float x, float y, float w, float h, boolean highlighted) {
        float r = m(6f, 3f);
        ClickGuiRenderer.drawRoundedRect(x, y, w, h, r, highlighted ? UnifiedSettingsSkin.ACCENT_SOFT
                : UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.SURFACE, 200));
        ClickGuiRenderer.drawRoundedRectStroke(x, y, w, h, r, m(0.8f, 0.5f), UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_MUTED, 50));
    }

    /**
     * Text of a bind chip: drawn as is when it fits clipW, else clipped and scrolled back and forth
     * (25 units a second, pausing a second at each end).
     */
    public static void drawBindMarquee(TextRenderer f, String text, float x, float y, float textW, float clipW, float size, int color) {
        if (textW <= clipW) {
            ClickGuiRenderer.drawText(f, text, x, y, size, color, false);
            return;
        }
        float overflow = textW - clipW;
        float travel = overflow / 25f;
        float t = (System.currentTimeMillis() % (long) ((travel * 2f + 2f) * 1000f)) / 1000f;
        float offset = t < 1f ? 0f : t < travel + 1f ? (t - 1f) * 25f : t < travel + 2f ? overflow : overflow - (t - travel - 2f) * 25f;
        boolean clipped = ScissorFunction.pushRaw(x, y - size, clipW, size * 3f);
        ClickGuiRenderer.drawText(f, text, x - Math.max(0f, Math.min(overflow, offset)), y, size, color, false);
        ClickGuiRenderer.flushRenderer();
        if (clipped) ScissorFunction.pop();
    }
}
