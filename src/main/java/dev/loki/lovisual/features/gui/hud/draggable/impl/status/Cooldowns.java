package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.base.CooldownRender;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The items of the inventory that are cooling down: a "Cooldowns" header, then one row per item
 * with its name and the seconds left; rows fade in and out and may blink in the last 100 ticks.
 */
@HudElementInfo(id = "cooldowns", displayName = "Cooldowns", enabledByDefault = false, order = 74)
public final class Cooldowns extends DraggableHudElement {
    private static final float PAD = 5F;
    private static final float RADIUS = 5F;
    private static final float MIN_WIDTH = 90F;

    record Row(String key, String name, int remainingTicks) {
    }

    record AnimatedRow(Row row, float anim) {
    }

    final ModeValue colorMode = new ModeValue("cooldowns_color_mode", "Theme", "Theme", "Custom");
    final ModeValue bgEffect = new ModeValue("cooldowns_bg_effect", "Auto", HudBgStyles.options());
    final NumberValue<Integer> bgAlpha = new NumberValue<>("cooldowns_bg_alpha", 200, 0, 255);
    final BooleanValue blink = new BooleanValue("cooldowns_blink", true);
    final RGBAColorValue bg = new RGBAColorValue("cooldowns_bg", "#C81A1D23");
    final RGBAColorValue bg2 = new RGBAColorValue("cooldowns_bg2", "#C823272F");
    final RGBAColorValue stroke = new RGBAColorValue("cooldowns_stroke", "#30FFFFFF");
    final RGBAColorValue text = new RGBAColorValue("cooldowns_text", "#FFFFFFFF");
    final RGBAColorValue muted = new RGBAColorValue("cooldowns_muted", "#FF9B9B9B");

    final Map<String, Row> lastEntries = new LinkedHashMap<>();
    final Map<String, Float> entryAnim = new HashMap<>();
    /** Each cooling item's cooldown fraction of the previous tick. */
    private final Map<String, Float> lastPercent = new HashMap<>();
    private List<Row> rows = List.of();

    int uiHeaderLeft, uiHeaderRight, uiBodyLeft, uiBodyRight, uiOutline, uiText, uiTitleText, uiMuted, uiCounter,
            uiDivider, uiBlurTint;

    public Cooldowns() {
        defaultLayout(16F, 130F);
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.mode(bgEffect));
        defs.add(SettingDef.number(bgAlpha));
        defs.add(SettingDef.bool(blink));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, text, muted)) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> CooldownsPalette.isCustomMode(this)));
        }
    }

    @Override public boolean usesEngineRenderer() { return true; }

    /**
     * Reads the cooldown of each item kind in the inventory; the ticks left follow from how much
     * the fraction fell since the last tick.
     */
    @Override public void onTick() {
        Player player = Minecraft.getInstance().player;
        List<Row> out = new ArrayList<>();
        Map<String, Float> now = new HashMap<>();
        if (player != null) {
            var inv = player.getInventory();
            for (int slot = 0; slot < inv.getContainerSize(); slot++) {
                ItemStack stack = inv.getItem(slot);
                String key = stack.getItem().toString();
                if (stack.isEmpty() || now.containsKey(key)) continue;
                float percent = player.getCooldowns().getCooldownPercent(stack, 0F);
                if (percent <= 0F) continue;
                now.put(key, percent);
                float drop = lastPercent.getOrDefault(key, 1F) - percent;
                int ticks = drop > 0F ? (int) Math.ceil(percent / drop) : 0;
                out.add(new Row(key, stack.getHoverName().getString(), ticks));
            }
        }
        lastPercent.clear();
        lastPercent.putAll(now);
        rows = out;
    }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        List<AnimatedRow> shown = CooldownsAnimator.animateRows(this, rows);
        if (shown.isEmpty()) {
            width = 0F;
            height = 0F;
            return;
        }
        CooldownsPalette.updatePalette(this);
        textRenderer.begin(HudGlobalConfig.get().getFontSize() / 18F, false, false);
        float rowH = (float) textRenderer.getHeight(false) + PAD;
        String title = "Cooldowns";
        String count = Integer.toString(rows.size());
        float w = Math.max(MIN_WIDTH, (float) textRenderer.getWidth(title + "  " + count, false) + PAD * 2);
        for (AnimatedRow r : shown) {
            w = Math.max(w, (float) textRenderer.getWidth(r.row().name(), false) + PAD * 3 + 16F);
        }
        width = w;
        height = rowH + CooldownsAnimator.totalAnimatedHeight(shown, rowH) + PAD;
        if (CooldownsPalette.hasEffect(this)) {
            HudRenderUtil.drawLiquidGlass(x, y, width, height, RADIUS, 1F, true, 1F, bgAlpha.get() / 255F);
        }
        renderer.roundedRectGradient(x, y, width, rowH, RADIUS, uiHeaderLeft, uiHeaderRight, 0F);
        renderer.roundedRectGradient(x, y + rowH, width, height - rowH, RADIUS, uiBodyLeft, uiBodyRight, 0F);
        renderer.roundedRectStroke(x, y, width, height, RADIUS, 1F, uiOutline);
        textRenderer.render(title, x + PAD, y + PAD / 2, new RenderColor(uiTitleText), false);
        textRenderer.render(count, x + width - PAD - (float) textRenderer.getWidth(count, false), y + PAD / 2,
                new RenderColor(uiCounter), false);
        float rowY = y + rowH + PAD / 2;
        for (AnimatedRow r : shown) {
            int alpha = CooldownsAnimator.getBlinkAlpha(this, r.row(), Math.round((uiText >>> 24) * r.anim()), 60);
            textRenderer.render(r.row().name(), x + PAD, rowY, new RenderColor(CooldownsPalette.withAlpha(uiText, alpha)), false);
            CooldownRender.renderTime(ctx, r.anim(), Math.round(x + width - PAD - 16F), Math.round(rowY + rowH / 2F - PAD / 2F - 8F),
                    r.row().remainingTicks() / 20F);
            rowY += rowH * r.anim();
        }
        textRenderer.end();
    }
}
