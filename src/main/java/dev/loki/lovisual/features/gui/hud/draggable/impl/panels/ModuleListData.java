/*
 * Keeps ModuleList's row cache current. collectEnabled refills host.enabledModules and returns a
 * fingerprint of them. rebuildRowsIfNeeded compares that fingerprint, the module count and the
 * text scale with cached values, and remeasures rows only when one differs. computeMaxWidth then
 * sizes the panel from the measured rows.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.panels;

import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.Comparator;

final class ModuleListData {

    private ModuleListData() {
    }

    static int collectEnabled(ModuleList host) {
        host.enabledModules.clear();
        int hash = 1;
        for (Module module : ModuleManager.getModules()) {
            if (module == null || !module.isEnabled() || !module.isShownInModuleList()) {
                continue;
            }
            host.enabledModules.add(module);
            String label = module.getDisplayName();
            // The hash depends on module identity, label and iteration order, so renaming,
            // toggling or reordering a module changes it.
            hash = 31 * hash + System.identityHashCode(module);
            hash = 31 * hash + (label != null ? label.hashCode() : 0);
        }
        return hash;
    }

    static boolean rebuildRowsIfNeeded(ModuleList host, TextRenderer listRenderer, float textScale, int modulesHash) {
        // The count check catches changes that happen to leave the hash equal; a scale drift of
        // 0.0001 or less is ignored.
        boolean layoutChanged = modulesHash != host.cachedModulesHash
                || host.enabledModules.size() != host.cachedModulesCount
                || Math.abs(textScale - host.cachedTextScale) > 0.0001F;
        if (!layoutChanged) {
            return false;
        }

        host.rows.clear();
        // Widths are measured between begin and end at the given scale, so they match the renderer
        // state used to draw.
        listRenderer.begin(textScale, false, false);
        for (Module module : host.enabledModules) {
            ModuleList.Row row = new ModuleList.Row(module, module.getDisplayName());
            row.textWidth = (float) listRenderer.getWidth(row.label, false);
            host.rows.add(row);
        }
        listRenderer.end();

        // Rows are sorted widest first.
        host.rows.sort(Comparator.comparingDouble((ModuleList.Row row) -> row.textWidth).reversed());
        host.cachedModulesHash = modulesHash;
        host.cachedModulesCount = host.enabledModules.size();
        host.cachedTextScale = textScale;
        return true;
    }

    static float computeMaxWidth(ModuleList host, float stringPad, float rectExtra) {
        // With no rows the result is 0.
        float maxWidth = 0F;
        for (ModuleList.Row row : host.rows) {
            maxWidth = Math.max(maxWidth, row.textWidth + stringPad + rectExtra);
        }
        return maxWidth;
    }

}
