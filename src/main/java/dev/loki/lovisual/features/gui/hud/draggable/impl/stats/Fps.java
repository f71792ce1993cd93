package dev.loki.lovisual.features.gui.hud.draggable.impl.stats;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.FastFps;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Frame-rate card: the current FPS and an "FPS" label on a panel in theme or custom colours, with
 * an optional glass or blur background.
 */
@HudElementInfo(id = "fps", displayName = "FPS", enabledByDefault = false, order = 60)
public final class Fps extends DraggableHudElement {
    private static final float PAD = 5F;
    private static final float RADIUS = 5F;
    /** Its icon: a screen glyph of the icon font (the fallback face draws it while that font is not shipped). */
    private static final String ICON = "\u25A3";

    final ModeValue colorMode = new ModeValue("fps_color_mode", "Theme", "Theme", "Custom");
    final ModeValue bgEffect = new ModeValue("fps_bg_effect", "Auto", HudBgStyles.options());
    final NumberValue<Integer> bgAlpha = new NumberValue<>("fps_bg_alpha", 200, 0, 255);
    final RGBAColorValue bg = new RGBAColorValue("fps_bg", "#C81A1D23");
    final RGBAColorValue bg2 = new RGBAColorValue("fps_bg2", "#C823272F");
    final RGBAColorValue stroke = new RGBAColorValue("fps_stroke", "#30FFFFFF");
    final RGBAColorValue iconColor = new RGBAColorValue("fps_icon_color", "#FF5CC8E7");
    final RGBAColorValue valueColor = new RGBAColorValue("fps_value_color", "#FFFFFFFF");
    final RGBAColorValue metaColor = new RGBAColorValue("fps_meta_color", "#FF9B9B9B");

    int uiBgPrimary, uiBgSecondary, uiStroke, uiIconColor, uiValueColor, uiMetaColor;

    public Fps() {
        defaultLayout(16F, 16F);
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.mode(bgEffect));
        defs.add(SettingDef.number(bgAlpha));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, iconColor, valueColor, metaColor)) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> FpsPalette.isCustomMode(this)));
        }
    }

    @Override public boolean usesEngineRenderer() { return true; }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        FpsPalette.update(this);
        String value = Integer.toString(FastFps.getFps());
        String meta = "FPS";
        float scale = HudGlobalConfig.get().getFontSize() / 18F;
        TextRenderer icons = Fonts.renderer("Icons", FontInfo.Type.Regular, textRenderer);
        icons.begin(scale, false, false);
        float iconW = (float) icons.getWidth(ICON, false);
        icons.end();
        textRenderer.begin(scale, false, false);
        float valueW = (float) textRenderer.getWidth(value, false);
        float metaW = (float) textRenderer.getWidth(meta, false);
        float textH = (float) textRenderer.getHeight(false);
        width = PAD * 4 + iconW + valueW + metaW;
        height = PAD * 2 + textH;
        if (FpsPalette.isGlassEffect(this)) {
            HudRenderUtil.drawLiquidGlass(x, y, width, height, RADIUS, 1F, true, 1F, bgAlpha.get() / 255F);
        } else if (FpsPalette.hasEffect(this)) {
            renderer.blurRect(x, y, width, height, RADIUS, HudGlobalConfig.get().getBlurRadius(), 1F, bgAlpha.get() / 255F, uiBgPrimary & 0xFFFFFF);
        }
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
