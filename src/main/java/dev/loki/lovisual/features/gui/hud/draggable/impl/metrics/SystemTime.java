package dev.loki.lovisual.features.gui.hud.draggable.impl.metrics;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.time.LocalTime;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Local time HH:mm (optionally :ss) beside a clock icon showing the hour.
 */
@HudElementInfo(id = "system_time", displayName = "Clock", enabledByDefault = false, order = 64)
public final class SystemTime extends DraggableHudElement {
    private static final float PAD = 5F;
    private static final float RADIUS = 5F;

    final ModeValue colorMode = new ModeValue("time_color_mode", "Theme", "Theme", "Custom");
    final BooleanValue showSeconds = new BooleanValue("time_show_seconds", false);
    final NumberValue<Integer> bgAlpha = new NumberValue<>("time_bg_alpha", 200, 0, 255);
    final RGBAColorValue bg = new RGBAColorValue("time_bg", "#C81A1D23");
    final RGBAColorValue bg2 = new RGBAColorValue("time_bg2", "#C823272F");
    final RGBAColorValue stroke = new RGBAColorValue("time_stroke", "#30FFFFFF");
    final RGBAColorValue iconColor = new RGBAColorValue("time_icon_color", "#FF5CC8E7");
    final RGBAColorValue valueColor = new RGBAColorValue("time_value_color", "#FFFFFFFF");

    int uiBgPrimary, uiBgSecondary, uiStroke, uiIconColor, uiValueColor;

    public SystemTime() {
        defaultLayout(16F, 72F);
    }

    boolean isThemeMode() {
        return "Theme".equals(colorMode.get());
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.bool(showSeconds));
        defs.add(SettingDef.number(bgAlpha));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, iconColor, valueColor)) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> !isThemeMode()));
        }
    }

    @Override public boolean usesEngineRenderer() { return true; }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        SystemTimePalette.update(this);
        LocalTime now = LocalTime.now();
        String value = SystemTimeIcons.formatTime(now, showSeconds.get());
        float scale = HudGlobalConfig.get().getFontSize() / 18F;
        TextRenderer icons = SystemTimeIcons.getWeatherIcons();
        String icon = SystemTimeIcons.clockIcon(now.getHour());
        icons.begin(scale, false, false);
        float iconW = (float) icons.getWidth(icon, false);
        icons.end();
        textRenderer.begin(scale, false, false);
        float valueW = (float) textRenderer.getWidth(value, false);
        width = PAD * 3 + iconW + valueW;
        height = PAD * 2 + (float) textRenderer.getHeight(false);
        renderer.roundedRectGradient(x, y, width, height, RADIUS, uiBgPrimary, uiBgSecondary, 90F);
        renderer.roundedRectStroke(x, y, width, height, RADIUS, 1F, uiStroke);
        textRenderer.render(value, x + PAD * 2 + iconW, y + PAD, new RenderColor(uiValueColor), false);
        textRenderer.end();
        icons.begin(scale, false, false);
        icons.render(icon, x + PAD, y + PAD, new RenderColor(uiIconColor), false);
        icons.end();
    }
}
