package dev.loki.lovisual.features.gui.hud.draggable;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

/**
 * A HUD list (keybinds, potions, staff, cooldowns): a header with the title and a count over a body
 * of rows, in theme or custom colours. The settings are named after the widget's id; the palette
 * classes of the two widget packages fill the ui colours.
 */
public abstract class HudListPanel extends DraggableHudElement {
    protected static final float PAD = 5F;
    protected static final float RADIUS = 5F;
    protected static final float MIN_WIDTH = 90F;

    public final ModeValue colorMode = new ModeValue(getId() + "_color_mode", "Theme", "Theme", "Custom");
    public final ModeValue bgEffect = new ModeValue(getId() + "_bg_effect", "Auto", HudBgStyles.options());
    public final NumberValue<Integer> bgAlpha = new NumberValue<>(getId() + "_bg_alpha", 200, 0, 255);
    public final RGBAColorValue bg = new RGBAColorValue(getId() + "_bg", "#C81A1D23");
    public final RGBAColorValue bg2 = new RGBAColorValue(getId() + "_bg2", "#C823272F");
    public final RGBAColorValue stroke = new RGBAColorValue(getId() + "_stroke", "#30FFFFFF");
    public final RGBAColorValue text = new RGBAColorValue(getId() + "_text", "#FFFFFFFF");
    public final RGBAColorValue muted = new RGBAColorValue(getId() + "_muted", "#FF9B9B9B");

    public int uiHeaderLeft, uiHeaderRight, uiBodyLeft, uiBodyRight, uiOutline, uiText, uiTitleText, uiMuted, uiCounter,
            uiDivider, uiBlurTint;

    /** The colour mode, background and alpha, then the custom colours (shown in Custom mode). */
    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.mode(bgEffect));
        defs.add(SettingDef.number(bgAlpha));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, text, muted)) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> "Custom".equals(colorMode.get())));
        }
    }

    @Override public boolean usesEngineRenderer() { return true; }

    private String count = "";

    /** Fills the ui colours from the theme or the custom colours (the widget's palette class). */
    protected abstract void updatePalette();

    /**
     * With no rows the panel takes no room and 0 is returned. Else fills the palette, starts the text
     * at the HUD's font size and makes the panel wide enough for the title and the count; the height
     * of a row.
     */
    protected float begin(TextRenderer textRenderer, boolean empty, String count) {
        if (empty) {
            width = 0F;
            height = 0F;
            return 0F;
        }
        this.count = count;
        updatePalette();
        textRenderer.begin(HudGlobalConfig.get().getFontSize() / 18F, false, false);
        width = Math.max(MIN_WIDTH, (float) textRenderer.getWidth(getTitle() + "  " + count, false) + PAD * 2);
        return (float) textRenderer.getHeight(false) + PAD;
    }

    /**
     * Draws the panel at its size: the blurred or glass background, the header row and the body in
     * their gradients, the outline, the title and, on the right, the count.
     */
    protected void drawPanel(Renderer2D renderer, TextRenderer textRenderer, float rowH) {
        if (HudBgStyles.isBlur(bgEffect.get())) {
            renderer.blurRect(x, y, width, height, RADIUS, HudGlobalConfig.get().getBlurRadius(), 1F, bgAlpha.get() / 255F, uiBlurTint & 0xFFFFFF);
        } else if (HudBgStyles.isGlass(bgEffect.get())) {
            HudRenderUtil.drawLiquidGlass(x, y, width, height, RADIUS, 1F, true, 1F, bgAlpha.get() / 255F);
        }
        renderer.roundedRectGradient(x, y, width, rowH, RADIUS, uiHeaderLeft, uiHeaderRight, 0F);
        renderer.roundedRectGradient(x, y + rowH, width, height - rowH, RADIUS, uiBodyLeft, uiBodyRight, 0F);
        renderer.roundedRectStroke(x, y, width, height, RADIUS, 1F, uiOutline);
        textRenderer.render(getTitle(), x + PAD, y + PAD / 2, new RenderColor(uiTitleText), false);
        textRenderer.render(count, x + width - PAD - (float) textRenderer.getWidth(count, false), y + PAD / 2,
                new RenderColor(uiCounter), false);
    }
}
