/*
 * Reads the local clock on every frame and draws a HudCard with a clock icon chosen by the hour
 * and the formatted time beside it, with no unit text. The card's colours are refreshed through
 * SystemTimePalette before each draw.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.metrics;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.gui.hud.draggable.HudCard;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.time.LocalTime;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Local time HH:mm (optionally :ss) beside a clock icon showing the hour.
 */
@HudElementInfo(id = "system_time", displayName = "Clock", enabledByDefault = false, order = 64)
public final class SystemTime extends HudCard {
    final BooleanValue showSeconds = new BooleanValue("time_show_seconds", false);

    public SystemTime() {
        super("time", false);
        defaultLayout(16F, 72F);
    }

    /** Whether to show seconds after the colour mode. */
    @Override protected void defineSettings(List<SettingDef> defs) {
        super.defineSettings(defs);
        // Inserting at index 1 needs the parent to have added at least one setting; on an empty
        // list the add would throw.
        defs.add(1, SettingDef.bool(showSeconds));
    }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        SystemTimePalette.update(this);
        // The time is read once, so the hour icon and the text always come from the same instant,
        // even at a turn of the hour.
        LocalTime now = LocalTime.now();
        drawCard(renderer, textRenderer, SystemTimeIcons.getWeatherIcons(), SystemTimeIcons.clockIcon(now.getHour()),
                SystemTimeIcons.formatTime(now, showSeconds.get()), null);
    }
}
