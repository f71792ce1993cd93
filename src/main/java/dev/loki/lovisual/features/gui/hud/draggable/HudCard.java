package dev.loki.lovisual.features.gui.hud.draggable;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A HUD card (FPS, speed, clock): an icon, a value and maybe a muted label after it on a panel in
 * theme or custom colours. The settings are named after the given prefix; the palette classes of
 * the two widget packages fill the ui colours.
 */
public abstract class HudCard extends DraggableHudElement {
    protected static final float PAD = 5F;
    protected static final float RADIUS = 5F;

    public final ModeValue colorMode;
    public final NumberValue<Integer> bgAlpha;
    public final RGBAColorValue bg, bg2, stroke, iconColor, valueColor;
    /** The label's colour; null for a card without a label. */
    public final RGBAColorValue metaColor;

    public int uiBgPrimary, uiBgSecondary, uiStroke, uiIconColor, uiValueColor, uiMetaColor;

    protected HudCard(String prefix, boolean meta) {
        colorMode = new ModeValue(prefix + "_color_mode", "Theme", "Theme", "Custom");
        bgAlpha = new NumberValue<>(prefix + "_bg_alpha", 200, 0, 255);
        bg = new RGBAColorValue(prefix + "_bg", "#C81A1D23");
        bg2 = new RGBAColorValue(prefix + "_bg2", "#C823272F");
        stroke = new RGBAColorValue(prefix + "_stroke", "#30FFFFFF");
        iconColor = new RGBAColorValue(prefix + "_icon_color", "#FF5CC8E7");
        valueColor = new RGBAColorValue(prefix + "_value_color", "#FFFFFFFF");
        metaColor = meta ? new RGBAColorValue(prefix + "_meta_color", "#FF9B9B9B") : null;
    }

    public boolean isThemeMode() {
        return "Theme".equals(colorMode.get());
    }

    /** The colour mode and alpha, then the custom colours (shown in Custom mode). */
    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.number(bgAlpha));
        List<RGBAColorValue> colors = new ArrayList<>(List.of(bg, bg2, stroke, iconColor, valueColor));
        if (metaColor != null) colors.add(metaColor);
        for (RGBAColorValue c : colors) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> !isThemeMode()));
        }
    }

    @Override public boolean usesEngineRenderer() { return true; }

    /** What goes behind the panel (nothing here). */
    protected void drawEffect(Renderer2D renderer) {
    }

    /**
     * Sizes the card to the icon, the value and the label (none when null) at the HUD's font size and
     * draws it: the effect, the panel in its gradient, the outline, the texts and the icon.
     */
    protected void drawCard(Renderer2D renderer, TextRenderer textRenderer, TextRenderer icons, String icon,
                            String value, String meta) {
        float scale = HudGlobalConfig.get().getFontSize() / 18F;
        icons.begin(scale, false, false);
        float iconW = (float) icons.getWidth(icon, false);
        icons.end();
        textRenderer.begin(scale, false, false);
        float valueW = (float) textRenderer.getWidth(value, false);
        float metaW = meta == null ? 0F : (float) textRenderer.getWidth(meta, false);
        width = PAD * (meta == null ? 3 : 4) + iconW + valueW + metaW;
        height = PAD * 2 + (float) textRenderer.getHeight(false);
        drawEffect(renderer);
        renderer.roundedRectGradient(x, y, width, height, RADIUS, uiBgPrimary, uiBgSecondary, 90F);
        renderer.roundedRectStroke(x, y, width, height, RADIUS, 1F, uiStroke);
        textRenderer.render(value, x + PAD * 2 + iconW, y + PAD, new RenderColor(uiValueColor), false);
        if (meta != null) {
            textRenderer.render(meta, x + PAD * 3 + iconW + valueW, y + PAD, new RenderColor(uiMetaColor), false);
        }
        textRenderer.end();
        icons.begin(scale, false, false);
        icons.render(icon, x + PAD, y + PAD, new RenderColor(uiIconColor), false);
        icons.end();
    }
}
