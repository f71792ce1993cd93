package dev.loki.lovisual.features.gui.hud.draggable.impl.panels;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.KeyBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The modules that have a toggle key: a "Keybinds" header with the count, then one row per
 * module with its name (muted while off) and its key.
 */
@HudElementInfo(id = "keybinds", displayName = "Keybinds", enabledByDefault = false, order = 72)
public final class Keybinds extends DraggableHudElement {
    private static final float PAD = 5F;
    private static final float RADIUS = 5F;
    private static final float MIN_WIDTH = 90F;

    final ModeValue colorMode = new ModeValue("keybinds_color_mode", "Theme", "Theme", "Custom");
    final ModeValue bgEffect = new ModeValue("keybinds_bg_effect", "Auto", HudBgStyles.options());
    final NumberValue<Integer> bgAlpha = new NumberValue<>("keybinds_bg_alpha", 200, 0, 255);
    final RGBAColorValue bg = new RGBAColorValue("keybinds_bg", "#C81A1D23");
    final RGBAColorValue bg2 = new RGBAColorValue("keybinds_bg2", "#C823272F");
    final RGBAColorValue stroke = new RGBAColorValue("keybinds_stroke", "#30FFFFFF");
    final RGBAColorValue text = new RGBAColorValue("keybinds_text", "#FFFFFFFF");
    final RGBAColorValue muted = new RGBAColorValue("keybinds_muted", "#FF9B9B9B");

    int uiHeaderLeft, uiHeaderRight, uiBodyLeft, uiBodyRight, uiOutline, uiText, uiTitleText, uiMuted, uiCounter,
            uiDivider, uiBlurTint;

    public Keybinds() {
        defaultLayout(16F, 160F);
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.mode(bgEffect));
        defs.add(SettingDef.number(bgAlpha));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, text, muted)) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> KeybindsPalette.isCustomMode(this)));
        }
    }

    @Override public boolean usesEngineRenderer() { return true; }

    /** Name and key of each module whose toggle key is set. */
    static List<String[]> bound() {
        List<String[]> out = new ArrayList<>();
        for (Module m : ModuleManager.getModules()) {
            for (Setting s : m.getSettings()) {
                if (s instanceof KeyBindSetting bind && !"NONE".equals(bind.get())) {
                    out.add(new String[]{m.getDisplayName(), bind.get(), m.isEnabled() ? "on" : ""});
                    break;
                }
            }
        }
        return out;
    }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        List<String[]> rows = bound();
        if (rows.isEmpty()) {
            width = 0F;
            height = 0F;
            return;
        }
        KeybindsPalette.updatePalette(this);
        textRenderer.begin(HudGlobalConfig.get().getFontSize() / 18F, false, false);
        float rowH = (float) textRenderer.getHeight(false) + PAD;
        String title = "Keybinds";
        String count = Integer.toString(rows.size());
        float w = Math.max(MIN_WIDTH, (float) textRenderer.getWidth(title + "  " + count, false) + PAD * 2);
        for (String[] row : rows) {
            w = Math.max(w, (float) textRenderer.getWidth(row[0] + "  [" + row[1] + "]", false) + PAD * 2);
        }
        width = w;
        height = rowH * (rows.size() + 1) + PAD;
        if (KeybindsPalette.hasEffect(this)) {
            HudRenderUtil.drawLiquidGlass(x, y, width, height, RADIUS, 1F, true, 1F, bgAlpha.get() / 255F);
        }
        renderer.roundedRectGradient(x, y, width, rowH, RADIUS, uiHeaderLeft, uiHeaderRight, 0F);
        renderer.roundedRectGradient(x, y + rowH, width, height - rowH, RADIUS, uiBodyLeft, uiBodyRight, 0F);
        renderer.roundedRectStroke(x, y, width, height, RADIUS, 1F, uiOutline);
        textRenderer.render(title, x + PAD, y + PAD / 2, new RenderColor(uiTitleText), false);
        textRenderer.render(count, x + width - PAD - (float) textRenderer.getWidth(count, false), y + PAD / 2,
                new RenderColor(uiCounter), false);
        float rowY = y + rowH + PAD / 2;
        for (String[] row : rows) {
            String key = "[" + row[1] + "]";
            textRenderer.render(row[0], x + PAD, rowY, new RenderColor(row[2].isEmpty() ? uiMuted : uiText), false);
            textRenderer.render(key, x + width - PAD - (float) textRenderer.getWidth(key, false), rowY,
                    new RenderColor(uiCounter), false);
            rowY += rowH;
        }
        textRenderer.end();
    }
}
