/*
 * Draws a hover tooltip for a setting's description. The text is greedily word-wrapped to a scaled
 * width, sized into a padded box and placed beside the cursor inside the GUI-scaled window. It is
 * then painted as a rounded fill, an outline and the text lines. Sizes are unscaled units times
 * the caller's scale, while the 4 px screen margins stay unscaled.
 */
package dev.loki.lovisual.features.gui.clickgui.util.tooltip;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class SettingTooltip {

    private static final float MAX_TEXT_W = 170f;
    private static final float TEXT_SIZE = 7f;
    private static final float PAD = 4f;
    private static final float OFFSET = 12f;

    private SettingTooltip() {}

    public static void render(Setting setting, float mx, float my,
                              float anchorBottom, float scale,
                              SettingsGuiPalette palette) {
        if (setting == null || scale <= 0f) return;
        String desc = setting.getDescription();
        if (desc == null || desc.isBlank()) return;

        TextRenderer font = ClickGuiRenderer.getInterRegular();
        float sz = TEXT_SIZE * scale;
        float maxW = MAX_TEXT_W * scale;
        List<String> lines = wrap(font, desc, maxW, sz);
        if (lines.isEmpty()) return;

        float lineH = ClickGuiRenderer.textHeight(font, sz);
        // The box starts at the full wrap width, so short text still gets a wide box, and it only
        // grows for a single word wider than maxW; at scale 2 boxW is at least 340 + 16 = 356.
        float boxW = maxW + PAD * 2f * scale;
        for (String line : lines) boxW = Math.max(boxW, ClickGuiRenderer.textWidth(font, line, sz) + PAD * 2f * scale);
        float boxH = lines.size() * lineH + PAD * 2f * scale;

        float x = clampX(mx + OFFSET * scale, boxW);
        float y = anchorBottom + 3f * scale;
        float sh = screenHeight();
        // If the box would cross the 4 px bottom margin, it flips above the cursor instead, but
        // never higher than y = 4.
        if (y + boxH > sh - 4f) {
            y = Math.max(4f, my - boxH - OFFSET * scale);
        }

        int bg = LayoutRender2D.alpha(palette.menuShadow(), 0.92f);
        int stroke = LayoutRender2D.alpha(palette.panelStroke(), 0.9f);
        float radius = 3.5f * scale;
        LayoutRender2D.roundedQuad(x, y, boxW, boxH, radius, bg, bg, bg, bg);
        LayoutRender2D.roundedStrokeQuad(x, y, boxW, boxH, radius, 0.5f * scale, stroke, stroke, stroke, stroke);

        int textColor = palette.moduleDescriptionText();
        float ty = y + PAD * scale;
        for (String line : lines) {
            ClickGuiRenderer.drawText(font, line, x + PAD * scale, ty, sz, textColor, false);
            ty += lineH;
        }
    }

    /**
     * Greedy wrap: words join a line while it fits maxW, empty pieces from repeated spaces are
     * skipped, and an over-wide word takes its own line unsplit. Text with no words gives an empty
     * list, which render treats as nothing to draw.
     */
    private static List<String> wrap(TextRenderer font, String text, float maxW, float size) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (word.isEmpty()) continue;
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (line.isEmpty() || ClickGuiRenderer.textWidth(font, candidate, size) <= maxW) {
                line = new StringBuilder(candidate);
            } else {
                lines.add(line.toString());
                line = new StringBuilder(word);
            }
        }
        if (!line.isEmpty()) lines.add(line.toString());
        return lines;
    }

    private static float screenHeight() {
        Minecraft mc = Minecraft.getInstance();
        // Falls back to 240 when no client instance exists.
        return mc != null ? mc.getWindow().getGuiScaledHeight() : 240f;
    }

    private static float clampX(float x, float boxW) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return x;
        float sw = mc.getWindow().getGuiScaledWidth();
        // The outer max keeps the right bound at least 4, so a box wider than the window pins to
        // the left margin and overflows to the right.
        return Math.min(Math.max(4f, x), Math.max(4f, sw - boxW - 4f));
    }
}
