/*
 * Records passed between collection and drawing. Snapshot holds the entries, the ids to show,
 * header and footer texts and lines, and the grid geometry. Entry holds one player's values with
 * widths already measured.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import dev.loki.lovisual.features.relations.category.CategoryType;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The immutable layout of the custom tab list (framebuffer pixels) and its rows.
 */
final class TabListModel {
    private TabListModel() {
    }

    record Snapshot(List<Entry> entries, Set<UUID> visibleIds, Component header, Component footer,
                    List<Component> headerLines, List<Component> footerLines, int columns, int rows, float columnWidth,
                    float rowHeight, float columnGap, float rowTop, float headerTop, float headerHeight, float footerTop,
                    float footerHeight, float width, float height) {

        /**
         * No players, one column and one row, and a fixed 350 by 78.5 panel.
         */
        static Snapshot empty() {
            return new Snapshot(List.of(), Set.of(), null, null, List.of(), List.of(), 1, 1, 322f, 47.5f, 0f, 16f,
                    16f, 0f, 63.5f, 0f, 350f, 78.5f);
        }

        /**
         * Replaces only the entries; List.copyOf rejects null elements. The layout fields, size
         * and visibleIds are reused unchanged rather than recomputed.
         */
        Snapshot withEntries(List<Entry> entries) {
            return new Snapshot(List.copyOf(entries), visibleIds, header, footer, headerLines, footerLines, columns, rows,
                    columnWidth, rowHeight, columnGap, rowTop, headerTop, headerHeight, footerTop, footerHeight, width, height);
        }
    }

    /**
     * latency below 0 is shown grey by CustomTabList.pingColor.
     */
    record Entry(UUID id, String name, Component displayName, Identifier skin, CategoryType relation, int relationColor,
                 int latency, String pingText, float pingTextWidth, float pingChipWidth, boolean spectator,
                 Component scoreText, float scoreWidth, float scoreBoxWidth) {
    }
}
