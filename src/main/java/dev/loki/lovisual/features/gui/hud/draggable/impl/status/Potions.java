package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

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
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.material.EffectIconRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * The player's active effects: a "Potions" header with the count, then one row per effect with
 * its icon, name, level (in the amplifier colour) and time left.
 */
@HudElementInfo(id = "potions", displayName = "Potions", enabledByDefault = false, order = 70)
public final class Potions extends DraggableHudElement {
    private static final float PAD = 5F;
    private static final float RADIUS = 5F;
    private static final float MIN_WIDTH = 90F;

    final ModeValue colorMode = new ModeValue("potions_color_mode", "Theme", "Theme", "Custom");
    final ModeValue bgEffect = new ModeValue("potions_bg_effect", "Auto", HudBgStyles.options());
    final NumberValue<Integer> bgAlpha = new NumberValue<>("potions_bg_alpha", 200, 0, 255);
    final RGBAColorValue bg = new RGBAColorValue("potions_bg", "#C81A1D23");
    final RGBAColorValue bg2 = new RGBAColorValue("potions_bg2", "#C823272F");
    final RGBAColorValue stroke = new RGBAColorValue("potions_stroke", "#30FFFFFF");
    final RGBAColorValue text = new RGBAColorValue("potions_text", "#FFFFFFFF");
    final RGBAColorValue muted = new RGBAColorValue("potions_muted", "#FF9B9B9B");

    int uiHeaderLeft, uiHeaderRight, uiBodyLeft, uiBodyRight, uiOutline, uiText, uiTitleText, uiMuted, uiCounter,
            uiDivider, uiBlurTint, uiAmpText;

    public Potions() {
        defaultLayout(16F, 100F);
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.mode(bgEffect));
        defs.add(SettingDef.number(bgAlpha));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, text, muted)) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> PotionsPalette.isCustomMode(this)));
        }
    }

    @Override public boolean usesEngineRenderer() { return true; }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        Minecraft mc = Minecraft.getInstance();
        List<MobEffectInstance> effects = mc.player == null ? List.of() : new ArrayList<>(mc.player.getActiveEffects());
        if (effects.isEmpty()) {
            width = 0F;
            height = 0F;
            return;
        }
        PotionsPalette.updatePalette(this);
        textRenderer.begin(HudGlobalConfig.get().getFontSize() / 18F, false, false);
        float rowH = (float) textRenderer.getHeight(false) + PAD;
        String title = "Potions";
        String count = Integer.toString(effects.size());
        float w = Math.max(MIN_WIDTH, (float) textRenderer.getWidth(title + "  " + count, false) + PAD * 2);
        List<String[]> rows = new ArrayList<>();
        for (MobEffectInstance e : effects) {
            String[] row = {e.getEffect().value().getDisplayName().getString(),
                    e.getAmplifier() > 0 ? " " + (e.getAmplifier() + 1) : "", time(e.getDuration())};
            rows.add(row);
            w = Math.max(w, (float) textRenderer.getWidth(row[0] + row[1] + "  " + row[2], false) + PAD * 3 + rowH);
        }
        width = w;
        height = rowH * (rows.size() + 1) + PAD;
        if (HudBgStyles.isBlur(bgEffect.get())) {
            renderer.blurRect(x, y, width, height, RADIUS, HudGlobalConfig.get().getBlurRadius(), 1F, bgAlpha.get() / 255F, uiBlurTint & 0xFFFFFF);
        } else if (HudBgStyles.isGlass(bgEffect.get())) {
            HudRenderUtil.drawLiquidGlass(x, y, width, height, RADIUS, 1F, true, 1F, bgAlpha.get() / 255F);
        }
        renderer.roundedRectGradient(x, y, width, rowH, RADIUS, uiHeaderLeft, uiHeaderRight, 0F);
        renderer.roundedRectGradient(x, y + rowH, width, height - rowH, RADIUS, uiBodyLeft, uiBodyRight, 0F);
        renderer.roundedRectStroke(x, y, width, height, RADIUS, 1F, uiOutline);
        textRenderer.render(title, x + PAD, y + PAD / 2, new RenderColor(uiTitleText), false);
        textRenderer.render(count, x + width - PAD - (float) textRenderer.getWidth(count, false), y + PAD / 2,
                new RenderColor(uiCounter), false);
        float rowY = y + rowH + PAD / 2;
        int icon = Math.round(rowH - PAD / 2);
        EffectIconRenderer.beginBatch();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            float nameX = x + PAD * 2 + icon;
            float nameW = (float) textRenderer.getWidth(row[0], false);
            EffectIconRenderer.draw(ctx, effects.get(i), Math.round(x + PAD), Math.round(rowY - PAD / 4), icon);
            textRenderer.render(row[0], nameX, rowY, new RenderColor(uiText), false);
            if (!row[1].isEmpty()) textRenderer.render(row[1], nameX + nameW, rowY, new RenderColor(uiAmpText), false);
            textRenderer.render(row[2], x + width - PAD - (float) textRenderer.getWidth(row[2], false), rowY,
                    new RenderColor(uiMuted), false);
            rowY += rowH;
        }
        EffectIconRenderer.endBatch();
        textRenderer.end();
    }

    /** Ticks left as m:ss; "**:**" for an endless effect. */
    static String time(int ticks) {
        if (ticks < 0) return "**:**";
        int seconds = ticks / 20;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
