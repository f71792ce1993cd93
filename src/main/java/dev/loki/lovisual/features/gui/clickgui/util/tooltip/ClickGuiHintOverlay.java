package dev.loki.lovisual.features.gui.clickgui.util.tooltip;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/**
 * Draws a stack of hint lines in the bottom-left corner of an area, the last line lowest.
 */
public final class ClickGuiHintOverlay {
    private static final float TEXT_SIZE = 5.5f;
    private static final float MARGIN = 8f;

    private ClickGuiHintOverlay() {
    }

    /** Sizes are unscaled units multiplied by scale; alpha (0..1) fades every line. */
    public static void renderBottomLeft(float areaX, float areaY, float areaW, float areaH, float scale, float alpha, String... lines) {
        if (lines == null || lines.length == 0 || alpha <= 0.01f) return;
        TextRenderer font = ClickGuiRenderer.getInterRegular();
        float size = TEXT_SIZE * scale;
        float lineH = ClickGuiRenderer.textHeight(font, size) + 2f * scale;
        int base = Theme.theme().textMuted();
        int color = (Math.round(((base >>> 24) & 0xFF) * Math.min(1f, alpha)) << 24) | (base & 0xFFFFFF);
        float y = areaY + areaH - MARGIN * scale - lines.length * lineH;
        for (String line : lines) {
            if (line != null && !line.isEmpty()) ClickGuiRenderer.drawText(font, line, areaX + MARGIN * scale, y, size, color, false);
            y += lineH;
        }
    }
}
