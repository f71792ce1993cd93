/*
 * Draws the quick-settings popup from HudQuickSettings' shared state: a translucent rounded
 * background with a stroke, the widget title in the header, then one row per setting stacked with
 * the same rowH heights that click uses for hit-testing. Text drawing is bracketed by begin and
 * end, with end in a finally block so a failure while drawing rows still closes the text pass.
 * Nothing is drawn while the panel is closed or when no text renderer is passed.
 */
package dev.loki.lovisual.features.gui.hud.draggable.quick;

import dev.loki.lovisual.config.values.collection.ConfigValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

public final class HudQuickSettingsRenderer {
    private static final float TEXT_SCALE = 0.8f;

    private HudQuickSettingsRenderer() {}

    public static void render(Renderer2D renderer, TextRenderer text) {
        if (!HudQuickSettings.isOpen() || text == null) return;
        Themes.Theme theme = Theme.theme();
        float x = HudQuickSettings.x(), y = HudQuickSettings.y();
        float w = HudQuickSettings.WIDTH, h = HudQuickSettings.height();

        renderer.roundedRect(x, y, w, h, 5f, 1f, HudRenderUtil.setAlpha(theme.windowBg(), 238));
        renderer.roundedRectStroke(x, y, w, h, 5f, 1f, 0.8f, HudRenderUtil.setAlpha(theme.windowStroke(), 192));

        text.begin(TEXT_SCALE, false, false);
        try {
            float th = (float) text.getHeight(false);
            // Centers the title vertically in the 16-high header using the measured line height
            // th.
            text.render(HudQuickSettings.widget().getTitle(), x + HudQuickSettings.PAD, y + (HudQuickSettings.HEADER_H - th) / 2f, new RenderColor(theme.accent()), false);
            float rowY = y + HudQuickSettings.HEADER_H;
            for (Setting s : HudQuickSettings.rows()) {
                float rh = HudQuickSettings.rowH(s);
                drawRow(renderer, text, theme, s, x, rowY, rh, th);
                rowY += rh;
            }
        } finally {
            text.end();
        }
    }

    private static void drawRow(Renderer2D renderer, TextRenderer text, Themes.Theme theme, Setting s,
                                 float x, float rowY, float rh, float th) {
        float pad = HudQuickSettings.PAD;
        float right = x + HudQuickSettings.WIDTH - pad;
        ConfigValue<?> v = s.getConfigValue();

        // Number rows put the label 2 below the row top to leave room for the track; other rows
        // center it vertically.
        float labelY = v instanceof NumberValue<?> ? rowY + 2f : rowY + (rh - th) / 2f;
        text.render(s.getDisplayName(), x + pad, labelY, new RenderColor(theme.textPrimary()), false);

        if (v instanceof BooleanValue bv) {
            // A 16 by 8 switch aligned to the right edge; its 6 by 6 knob, inset by 1, sits at the
            // right end when on and the left end when off.
            float sw = 16f, sh = 8f;
            float sy = rowY + (rh - sh) / 2f;
            renderer.roundedRect(right - sw, sy, sw, sh, sh / 2f, 1f, bv.get() ? theme.accent() : theme.strokeSoft());
            float knob = sh - 2f;
            renderer.roundedRect(bv.get() ? right - knob - 1f : right - sw + 1f, sy + 1f, knob, knob, knob / 2f, 1f, theme.textPrimary());
        } else if (v instanceof NumberValue<?> nv) {
            String shown = nv.toDisplay();
            // Right-aligned by subtracting the measured text width from the right edge.
            text.render(shown, right - (float) text.getWidth(shown, false), labelY, new RenderColor(theme.textMuted()), false);
            // The 3-high track sits 6 above the row bottom, so in a 22-high row it starts 16 below
            // the row top.
            float ty = rowY + rh - 6f;
            float tw = HudQuickSettings.trackW();
            float r = (float) QuickSliderMath.ratio(((Number) nv.get()).doubleValue(), nv.getMin().doubleValue(), nv.getMax().doubleValue());
            renderer.roundedRect(HudQuickSettings.trackX(), ty, tw, 3f, 1.5f, 1f, theme.strokeSoft());
            // With the track 138 wide and a ratio of 0.5 the fill is 69 wide; the 3 minimum keeps
            // a visible cap at the minimum value.
            renderer.roundedRect(HudQuickSettings.trackX(), ty, Math.max(3f, tw * r), 3f, 1.5f, 1f, theme.accent());
        } else {
            // Mode rows show the current option's display name, enum rows look it up by id, and
            // any other type shows nothing.
            String shown = v instanceof ModeValue mv ? s.getOptionDisplayName(mv.get())
                    : (v instanceof EnumValue<?> ev ? s.getOptionDisplayName(ev.getId()) : "");
            text.render(shown, right - (float) text.getWidth(shown, false), labelY, new RenderColor(theme.accentSoft()), false);
        }
    }
}
