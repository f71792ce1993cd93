/*
 * Lists the inventory items on cooldown in a list panel. onTick scans the inventory once per tick,
 * estimates each item's ticks left and publishes the list in rows. renderEngine passes rows
 * through CooldownsAnimator, which keeps fade state in lastEntries and entryAnim, and draws each
 * name with a countdown from CooldownRender. lastPercent carries each item's fraction from one
 * tick to the next for the estimate.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.gui.hud.base.CooldownRender;
import dev.loki.lovisual.features.gui.hud.draggable.HudListPanel;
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
public final class Cooldowns extends HudListPanel {
    record Row(String key, String name, int remainingTicks) {
    }

    record AnimatedRow(Row row, float anim) {
    }

    final BooleanValue blink = new BooleanValue("cooldowns_blink", true);

    final Map<String, Row> lastEntries = new LinkedHashMap<>();
    final Map<String, Float> entryAnim = new HashMap<>();
    /** Each cooling item's cooldown fraction of the previous tick. */
    private final Map<String, Float> lastPercent = new HashMap<>();
    private List<Row> rows = List.of();

    public Cooldowns() {
        defaultLayout(16F, 130F);
    }

    /** The blink switch after the background alpha. */
    @Override protected void defineSettings(List<SettingDef> defs) {
        super.defineSettings(defs);
        // Inserted at index 3, so the superclass must have added at least three settings first.
        defs.add(3, SettingDef.bool(blink));
    }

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
                // The key is the item kind, so later stacks of a kind already read are skipped.
                if (stack.isEmpty() || now.containsKey(key)) continue;
                float percent = player.getCooldowns().getCooldownPercent(stack, 0F);
                if (percent <= 0F) continue;
                now.put(key, percent);
                // An item absent on the last tick counts as having been at 1. Example: 0.5 now
                // after 0.55 gives drop 0.05 and 0.5 / 0.05 = 10 ticks; a first reading of 0.9
                // gives drop 0.1 and 9 ticks.
                float drop = lastPercent.getOrDefault(key, 1F) - percent;
                // No drop gives 0 ticks instead of dividing by zero.
                int ticks = drop > 0F ? Math.round(percent / drop) : 0;
                out.add(new Row(key, stack.getHoverName().getString(), ticks));
            }
        }
        // Replaced whole, so items no longer cooling are forgotten.
        lastPercent.clear();
        lastPercent.putAll(now);
        // A new list is assigned each tick instead of editing the old one, so renderEngine always
        // reads a complete list.
        rows = out;
    }

    @Override protected void updatePalette() { CooldownsPalette.updatePalette(this); }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        List<AnimatedRow> shown = CooldownsAnimator.animateRows(this, rows);
        // The header count is the items cooling now, not the rows still fading out.
        float rowH = begin(textRenderer, shown.isEmpty(), Integer.toString(rows.size()));
        if (rowH == 0F) return;
        for (AnimatedRow r : shown) {
            // Leaves room for the name, three paddings and the 16-pixel countdown.
            width = Math.max(width, (float) textRenderer.getWidth(r.row().name(), false) + PAD * 3 + 16F);
        }
        height = rowH + CooldownsAnimator.totalAnimatedHeight(shown, rowH) + PAD;
        drawPanel(renderer, textRenderer, rowH);
        float rowY = y + rowH + PAD / 2;
        for (AnimatedRow r : shown) {
            int alpha = CooldownsAnimator.getBlinkAlpha(this, r.row(), Math.round((uiText >>> 24) * r.anim()), 60);
            textRenderer.render(r.row().name(), x + PAD, rowY, new RenderColor(CooldownsPalette.withAlpha(uiText, alpha)), false);
            // The countdown sits 16 pixels inside the right padding, centred on the row; ticks
            // become seconds at 20 per second, so 100 ticks show 5 s.
            CooldownRender.renderTime(ctx, r.anim(), Math.round(x + width - PAD - 16F), Math.round(rowY + rowH / 2F - PAD / 2F - 8F),
                    r.row().remainingTicks() / 20F);
            // A fading row shrinks its slot by its anim.
            rowY += rowH * r.anim();
        }
        textRenderer.end();
    }
}
