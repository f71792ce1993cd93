/*
 * Lists the player's active effects in a list panel. renderEngine copies the effects and lets
 * begin draw the header. It then builds a name, level and time string per effect, widening the
 * panel as it goes. Icons are drawn in one EffectIconRenderer batch and the text between begin and
 * textRenderer.end().
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.features.gui.hud.draggable.HudListPanel;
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
public final class Potions extends HudListPanel {
    int uiAmpText;

    public Potions() {
        defaultLayout(16F, 100F);
    }

    @Override protected void updatePalette() { PotionsPalette.updatePalette(this); }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        Minecraft mc = Minecraft.getInstance();
        // The copy gives an indexable list whose order matches the rows built below.
        List<MobEffectInstance> effects = mc.player == null ? List.of() : new ArrayList<>(mc.player.getActiveEffects());
        float rowH = begin(textRenderer, effects.isEmpty(), Integer.toString(effects.size()));
        // Zero from begin means nothing is shown.
        if (rowH == 0F) return;
        List<String[]> rows = new ArrayList<>();
        for (MobEffectInstance e : effects) {
            String[] row = {e.getEffect().value().getDisplayName().getString(),
                    e.getAmplifier() > 0 ? " " + (e.getAmplifier() + 1) : "", time(e.getDuration())};
            rows.add(row);
            // Width covers name, level, two spaces and time, plus three paddings and rowH for the
            // icon.
            width = Math.max(width, (float) textRenderer.getWidth(row[0] + row[1] + "  " + row[2], false) + PAD * 3 + rowH);
        }
        // One header row plus one row per effect.
        height = rowH * (rows.size() + 1) + PAD;
        drawPanel(renderer, textRenderer, rowH);
        float rowY = y + rowH + PAD / 2;
        // Icon size in pixels, slightly under the row height.
        int icon = Math.round(rowH - PAD / 2);
        EffectIconRenderer.beginBatch();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            float nameX = x + PAD * 2 + icon;
            float nameW = (float) textRenderer.getWidth(row[0], false);
            // effects.get(i) matches rows.get(i) because both lists share one order.
            EffectIconRenderer.draw(ctx, effects.get(i), Math.round(x + PAD), Math.round(rowY - PAD / 4), icon);
            textRenderer.render(row[0], nameX, rowY, new RenderColor(uiText), false);
            // The level is drawn right after the name, in the amplifier colour.
            if (!row[1].isEmpty()) textRenderer.render(row[1], nameX + nameW, rowY, new RenderColor(uiAmpText), false);
            // Time is right-aligned against the inner right padding.
            textRenderer.render(row[2], x + width - PAD - (float) textRenderer.getWidth(row[2], false), rowY,
                    new RenderColor(uiMuted), false);
            rowY += rowH;
        }
        EffectIconRenderer.endBatch();
        textRenderer.end();
    }

    /** Ticks left as m:ss; "**:**" for an endless effect. */
    static String time(int ticks) {
        // A negative duration marks an endless effect.
        if (ticks < 0) return "**:**";
        int seconds = ticks / 20;
        // 1250 ticks are 62 seconds, shown as "1:02".
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
