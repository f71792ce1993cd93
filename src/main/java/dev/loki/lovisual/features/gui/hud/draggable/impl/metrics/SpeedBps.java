package dev.loki.lovisual.features.gui.hud.draggable.impl.metrics;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.phys.Vec3;

/**
 * Horizontal movement speed of the player in blocks per second, measured between client ticks.
 */
@HudElementInfo(id = "speed_bps", displayName = "Speed", enabledByDefault = false, order = 62)
public final class SpeedBps extends DraggableHudElement {
    private static final float PAD = 5F;
    private static final float RADIUS = 5F;
    /** Its icon: an arrow glyph of the icon font (the fallback face draws it while that font is not shipped). */
    private static final String ICON = "\u27A4";
    private static final int TICKS_PER_SECOND = 20;

    final ModeValue colorMode = new ModeValue("speed_color_mode", "Theme", "Theme", "Custom");
    final NumberValue<Integer> bgAlpha = new NumberValue<>("speed_bg_alpha", 200, 0, 255);
    final RGBAColorValue bg = new RGBAColorValue("speed_bg", "#C81A1D23");
    final RGBAColorValue bg2 = new RGBAColorValue("speed_bg2", "#C823272F");
    final RGBAColorValue stroke = new RGBAColorValue("speed_stroke", "#30FFFFFF");
    final RGBAColorValue iconColor = new RGBAColorValue("speed_icon_color", "#FF5CC8E7");
    final RGBAColorValue valueColor = new RGBAColorValue("speed_value_color", "#FFFFFFFF");
    final RGBAColorValue metaColor = new RGBAColorValue("speed_meta_color", "#FF9B9B9B");

    int uiBgPrimary, uiBgSecondary, uiStroke, uiIconColor, uiValueColor, uiMetaColor;

    private Vec3 lastPos;
    private double bps;

    public SpeedBps() {
        defaultLayout(16F, 44F);
    }

    boolean isThemeMode() {
        return "Theme".equals(colorMode.get());
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.number(bgAlpha));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, iconColor, valueColor, metaColor)) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> !isThemeMode()));
        }
    }

    @Override public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) {
            lastPos = null;
            bps = 0;
            return;
        }
        Vec3 pos = mc.player.position();
        if (lastPos != null) {
            double dx = pos.x - lastPos.x, dz = pos.z - lastPos.z;
            bps = Math.sqrt(dx * dx + dz * dz) * TICKS_PER_SECOND;
        }
        lastPos = pos;
    }

    @Override public boolean usesEngineRenderer() { return true; }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        SpeedBpsPalette.update(this);
        String value = String.format(Locale.ROOT, "%.2f", bps);
        String meta = "b/s";
        float scale = HudGlobalConfig.get().getFontSize() / 18F;
        TextRenderer icons = Fonts.renderer("Icons", FontInfo.Type.Regular, textRenderer);
        icons.begin(scale, false, false);
        float iconW = (float) icons.getWidth(ICON, false);
        icons.end();
        textRenderer.begin(scale, false, false);
        float valueW = (float) textRenderer.getWidth(value, false);
        float metaW = (float) textRenderer.getWidth(meta, false);
        width = PAD * 4 + iconW + valueW + metaW;
        height = PAD * 2 + (float) textRenderer.getHeight(false);
        renderer.roundedRectGradient(x, y, width, height, RADIUS, uiBgPrimary, uiBgSecondary, 90F);
        renderer.roundedRectStroke(x, y, width, height, RADIUS, 1F, uiStroke);
        textRenderer.render(value, x + PAD * 2 + iconW, y + PAD, new RenderColor(uiValueColor), false);
        textRenderer.render(meta, x + PAD * 3 + iconW + valueW, y + PAD, new RenderColor(uiMetaColor), false);
        textRenderer.end();
        icons.begin(scale, false, false);
        icons.render(ICON, x + PAD, y + PAD, new RenderColor(uiIconColor), false);
        icons.end();
    }
}
