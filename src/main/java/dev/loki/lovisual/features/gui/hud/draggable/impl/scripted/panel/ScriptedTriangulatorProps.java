/*
 * Converts a triangulator panel into the ordered prop map read by its UI script. Colours become
 * "#AARRGGBB" strings through hex, the id, title and clear and copy icon names are fixed, and the
 * palette is nested as its own map. Rows are passed as an array. LinkedHashMap keeps the keys in
 * insertion order.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.scripted.panel;

import dev.loki.lovisual.features.gui.hud.draggable.impl.scripted.ScriptedTriangulatorHudPanel;

import java.util.LinkedHashMap;

/**
 * Sestavení prop mapy z {@code ScriptedTriangulatorHudPanel.Panel}.
 *
 * <p>Triangulator panel má vlastní schéma (statusové vlastnosti).</p>
 */
public final class ScriptedTriangulatorProps {
    private ScriptedTriangulatorProps() {
    }

    /**
     * Formats all 32 bits as eight uppercase hex digits with alpha first, so 0xFF00FF00 gives
     * "#FF00FF00" and 0x80 gives "#00000080"; negative ints print their two's complement bits.
     */
    public static String hex(int argb) {
        return String.format("#%08X", argb);
    }

    /**
     * Includes the success, warn and danger colours on top of the shared palette keys.
     */
    public static LinkedHashMap<String, Object> paletteProps(ScriptedTriangulatorHudPanel.Palette palette) {
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        out.put("headerLeft", hex(palette.headerLeft()));
        out.put("headerRight", hex(palette.headerRight()));
        out.put("bodyLeft", hex(palette.bodyLeft()));
        out.put("bodyRight", hex(palette.bodyRight()));
        out.put("outline", hex(palette.outline()));
        out.put("text", hex(palette.text()));
        out.put("muted", hex(palette.muted()));
        out.put("counter", hex(palette.counter()));
        out.put("titleText", hex(palette.titleText()));
        out.put("divider", hex(palette.divider()));
        out.put("blurTint", hex(palette.blurTint()));
        out.put("success", hex(palette.success()));
        out.put("warn", hex(palette.warn()));
        out.put("danger", hex(palette.danger()));
        return out;
    }

    public static LinkedHashMap<String, Object> panelProps(ScriptedTriangulatorHudPanel.Panel panel) {
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        // The id and title are constants rather than panel values; "triangulator" matches the key
        // the renderer passes to bake.
        out.put("id", "triangulator");
        out.put("title", "Triangulator");

        out.put("width", panel.width());
        out.put("height", panel.height());
        out.put("drawScale", panel.drawScale());
        out.put("baseScale", panel.baseScale());
        out.put("fontScale", panel.fontScale());
        out.put("headerTextHeight", panel.headerTextHeight());
        out.put("rowTextHeight", panel.rowTextHeight());
        out.put("countLabelWidth", panel.countLabelWidth());
        out.put("countValueWidth", panel.countValueWidth());
        out.put("activeCount", panel.activeCount());
        out.put("blur", panel.blur());
        out.put("blurAlpha", panel.blurAlpha());

        out.put("headerIcon", panel.headerIcon());
        out.put("headerIconColor", hex(panel.headerIconColor()));

        // Only visibility and colour of the clear and copy buttons come from the panel; their icon
        // names "x" and "clipboard" are fixed here.
        out.put("clearVisible", panel.clearVisible());
        out.put("clearIcon", "x");
        out.put("clearIconColor", hex(panel.clearIconColor()));
        out.put("copyVisible", panel.copyVisible());
        out.put("copyIcon", "clipboard");
        out.put("copyIconColor", hex(panel.copyIconColor()));

        out.put("statusText", panel.statusText());
        out.put("primaryLine", panel.primaryLine());
        out.put("secondaryLine", panel.secondaryLine());
        out.put("confidenceText", panel.confidenceText());
        out.put("statusColor", hex(panel.statusColor()));

        // Nested as a separate map, so the script reads palette colours under "palette" rather
        // than at the top level.
        out.put("palette", paletteProps(panel.palette()));
        // toArray gives a new array that holds the same row maps, so later changes to the panel's
        // list do not affect this array, but changes inside a row map do.
        out.put("rows", panel.rows().toArray());
        return out;
    }
}
