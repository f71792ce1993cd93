/*
 * Builds a MenuPresence snapshot of the pointer in the modules menu. It holds the pointer's
 * position normalised to the bounding box of all panels, the index of the panel under it, and
 * whether that panel shows settings. It also holds the hovered module row and a 0 to 255 scroll
 * ratio. Row indexes are positions in panel.hits, which is filled as rows are rendered.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.MenuPresence;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;

final class ModulesMenuPresence {
    /**
     * 255 means no hovered row, and it also caps the row index it can report.
     */
    private static final int NO_MODULE = 255;

    private ModulesMenuPresence() {
    }

    static MenuPresence snapshot(ModulesMenuScreen screen, float mx, float my, boolean pressed) {
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (ModulesMenuPanel panel : screen.panels) {
            minX = Math.min(minX, panel.x);
            minY = Math.min(minY, panel.y);
            maxX = Math.max(maxX, panel.x + panel.w);
            maxY = Math.max(maxY, panel.y + panel.h);
        }
        // With no panels the bounds stay inverted. A zero-width or zero-height box would divide by
        // zero below, so both cases return null.
        if (maxX <= minX || maxY <= minY) return null;

        int category = -1;
        int module = NO_MODULE;
        boolean settings = false;
        int scroll = 0;

        // The first panel that contains the pointer wins.
        for (ModulesMenuPanel panel : screen.panels) {
            if (!ModulesMenuScreen.inside(mx, my, panel.x, panel.y, panel.w, panel.h)) continue;
            category = panel.index;
            settings = panel.selected != null;
            if (settings) {
                scroll = ratio(panel.settingsSmoothScroll, panel.maxSettingsScroll);
            } else {
                scroll = ratio(panel.modulesSmoothScroll, panel.maxModulesScroll);
                for (int i = 0; i < panel.hits.size() && i < NO_MODULE; i++) {
                    ModulesMenuPanel.ModuleHit hit = panel.hits.get(i);
                    if (ModulesMenuScreen.inside(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                        module = i;
                        break;
                    }
                }
            }
            break;
        }

        // With panels spanning x 100 to 500, mx 300 gives 0.5. A pointer outside the box clamps to
        // 0 or 1.
        float x = Math.max(0F, Math.min(1F, (mx - minX) / (maxX - minX)));
        float y = Math.max(0F, Math.min(1F, (my - minY) / (maxY - minY)));
        return new MenuPresence(category, module, settings, ClickGuiSearch.isActive(), x, y, pressed, scroll);
    }

    /**
     * Scroll 25 of a max 100 gives round(63.75) = 64. The result is 0 when there is no scroll
     * range, and it is clamped to 255 even when overscrolled.
     */
    private static int ratio(float value, float max) {
        if (max <= 0F) return 0;
        return Math.max(0, Math.min(255, Math.round(Math.abs(value) / max * 255F)));
    }
}
