/*
 * Draws a draggable panel with the CombatLog module's damage-per-second summary and its latest log
 * entries, sized each frame from the entry count. The element collapses to zero size when the
 * module is missing or disabled. Text drawing is bracketed by the body renderer's begin and end
 * calls, with every render in between.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.combat;

import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.combat.combatlog.CombatLog;
import dev.loki.lovisual.features.module.modules.combat.combatlog.CombatLogEntry;
import dev.loki.lovisual.features.module.modules.combat.combatlog.CombatLogStats;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

@HudElementInfo(id = "combat_log", displayName = "Combat Log", enabledByDefault = false, order = 200)
public final class CombatLogHud extends DraggableHudElement {
    private static final float PANEL_WIDTH = 140f;
    private static final float ROW_HEIGHT = 11f;
    private static final float PADDING = 5f;
    private static final int MAX_VISIBLE_ROWS = 6;

    /**
     * Anchors the panel 16 units from the right and top edges; on a 1920-wide screen x is 1920 -
     * 140 - 16 = 1764.
     */
    @Override public void applyDefaultPosition(int sw, int sh) { x = sw - PANEL_WIDTH - 16f; y = 16f; }
    @Override public boolean usesEngineRenderer() { return true; }

    @Override public void renderEngine(Renderer2D r, TextRenderer tr, GuiGraphicsExtractor ctx,
            float td, int sw, int sh) {
        CombatLog cl = Modules.get(CombatLog.class);
        // Zero width and height make the element take up no area on frames where nothing is drawn.
        if (cl == null || !cl.isEnabled()) { width = 0; height = 0; return; }

        List<CombatLogEntry> entries = cl.getEntries();
        int visRows = Math.min(MAX_VISIBLE_ROWS, entries.size());
        width = PANEL_WIDTH;
        // The panel holds two summary rows plus up to six entry rows: six or more entries give 10
        // + 11 * 8 = 98, and an empty log gives 10 + 11 * 2 = 32.
        height = PADDING * 2 + ROW_HEIGHT * (visRows + 2);

        r.roundedRect(x, y, width, height, 4f, Theme.theme().windowBg());

        TextRenderer body = Fonts.renderer("Onest", FontInfo.Type.Regular, tr);
        body.begin(1.0, true, false);

        CombatLogStats.Summary s = cl.getSummary();
        String dealtLine = "DPS dealt: " + String.format("%.1f", s.dpsDealt());
        String takenLine = "DPS taken: " + String.format("%.1f", s.dpsTaken());
        body.render(dealtLine, x + PADDING, y + PADDING, new RenderColor(Theme.theme().accent()), false);
        body.render(takenLine, x + PADDING, y + PADDING + ROW_HEIGHT, new RenderColor(Theme.theme().textMuted()), false);

        // Entry rows start below the two summary lines.
        float rowY = y + PADDING + ROW_HEIGHT * 2;
        int shown = 0;
        // Walks from the end of the list backward, so the last-added entries appear first, and
        // stops after six rows even when the list is longer.
        for (int i = entries.size() - 1; i >= 0 && shown < MAX_VISIBLE_ROWS; i--, shown++) {
            CombatLogEntry e = entries.get(i);
            // Entries this player dealt get a minus sign and the accent color; the others get a
            // plus sign and a fixed ARGB constant.
            String arrow = e.dealtByMe() ? "-" : "+";
            String line = arrow + String.format("%.1f", e.damage()) + "  " + e.otherName();
            int col = e.dealtByMe() ? Theme.theme().accent() : 0xFFE05252;
            body.render(line, x + PADDING, rowY, new RenderColor(col), false);
            rowY += ROW_HEIGHT;
        }
        body.end();
    }
}
