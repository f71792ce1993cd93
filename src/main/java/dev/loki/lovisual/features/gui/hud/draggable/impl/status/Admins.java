/*
 * Shows the online staff names in a list panel. Each frame AdminsAnimator merges
 * StaffData.online() with the entries and fade values kept in lastEntries and entryAnim. begin
 * then handles the header and returns the row height. The rows are then measured, the panel drawn
 * and the names rendered before textRenderer.end() closes the batch.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

import dev.loki.lovisual.features.gui.hud.draggable.HudListPanel;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.features.relations.StaffData;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The staff members online: a "Staff" header with the count, then one row per name; rows fade in
 * and out as names come and go.
 */
@HudElementInfo(id = "admins", displayName = "Staff", enabledByDefault = false, order = 76)
public final class Admins extends HudListPanel {
    record AnimatedEntry(StaffData.StaffEntry entry, float anim) {
    }

    final Map<String, StaffData.StaffEntry> lastEntries = new LinkedHashMap<>();
    /**
     * Fade value per name, kept across frames in this map.
     */
    final Map<String, Float> entryAnim = new HashMap<>();

    public Admins() {
        defaultLayout(16F, 220F);
    }

    @Override protected void updatePalette() { AdminsPalette.updatePalette(this); }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        List<AnimatedEntry> rows = AdminsAnimator.animateEntries(this, StaffData.online());
        float rowH = begin(textRenderer, rows.isEmpty(), Integer.toString(StaffData.online().size()));
        // A zero row height from begin means nothing is shown, so the method returns before sizing
        // or drawing.
        if (rowH == 0F) return;
        for (AnimatedEntry row : rows) {
            // Width only grows here, to fit the longest name plus padding on both sides.
            width = Math.max(width, (float) textRenderer.getWidth(row.entry().name(), false) + PAD * 2);
        }
        height = rowH + AdminsAnimator.totalAnimatedHeight(rows, rowH) + PAD;
        drawPanel(renderer, textRenderer, rowH);
        float rowY = y + rowH + PAD / 2;
        for (AnimatedEntry row : rows) {
            // Text alpha scales with the fade: an alpha of 255 at anim 0.5 gives 128.
            int color = AdminsPalette.withAlpha(uiText, Math.round((uiText >>> 24) * row.anim()));
            textRenderer.render(row.entry().name(), x + PAD, rowY, new RenderColor(color), false);
            // Advancing by rowH * anim lets a fading row shrink its slot, so the rows below slide
            // up.
            rowY += rowH * row.anim();
        }
        textRenderer.end();
    }
}
