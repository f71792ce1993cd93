/*
 * Computes three 64-bit hashes of a list panel, each starting from the same fixed seed and folded
 * value by value through CachedUiScriptRuntime.mix. treeSignature covers the variant, palette,
 * sizes, scales and the shape of each row (keys, icon kinds, text lengths, rounded alpha, part
 * positions). dataSignature covers the actual strings and colours in the header and rows.
 * layoutSignature covers only position and size. Row maps are read loosely: a missing or wrongly
 * typed entry counts as an empty string, zero or an empty parts array.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.scripted;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ScriptedListPanelSignature {
    private ScriptedListPanelSignature() {
    }

    /**
     * Values are mixed in a fixed order, so the same panel state always gives the same hash, and
     * reordering these lines changes every result.
     */
    static long treeSignature(ScriptedListHudPanel.Panel panel) {
        long h = 0xcBF29CE484222325L;
        h = mix(h, panel.variant().id());
        h = mixVariant(h, panel.variant());
        h = mixPalette(h, panel.palette());
        h = mix(h, panel.width());
        h = mix(h, panel.height());
        h = mix(h, panel.drawScale());
        h = mix(h, panel.baseScale());
        h = mix(h, panel.fontScale());
        h = mix(h, panel.headerIconHeight());
        h = mix(h, panel.headerTextHeight());
        h = mix(h, panel.rowTextHeight());
        h = mix(h, panel.countLabelWidth());
        h = mix(h, panel.countValueWidth());
        h = mix(h, panel.blur());
        h = mix(h, panel.blurAlpha());
        h = mix(h, panel.layout());
        // Mixes the digit count of activeCount clamped at zero, for example 9 gives 1, 10 gives 2
        // and -5 becomes "0" and gives 1, followed by the raw count on the next line.
        h = mix(h, String.valueOf(Math.max(0, panel.activeCount())).length());
        h = mix(h, panel.activeCount());

        List<LinkedHashMap<String, Object>> rows = panel.rows();
        // The row count goes in before the rows, so the hash reflects how many rows there are as
        // well as their contents.
        h = mix(h, rows.size());
        for (LinkedHashMap<String, Object> row : rows) {
            h = mix(h, string(row.get("key")));
            h = mix(h, string(row.get("iconKind")));
            // Only the length of rightText affects this hash, so "12" changing to "34" leaves it
            // unchanged; the text itself is mixed in dataSignature.
            h = mix(h, string(row.get("rightText")).length());
            // Alpha is rounded to hundredths as an int, so 0.504 gives 50 and 0.506 gives 51, and
            // changes below that step do not alter the hash.
            h = mix(h, Math.round(floatValue(row.get("alpha")) * 100.0f));
            Object[] parts = parts(row.get("nameParts"));
            h = mix(h, parts.length);
            for (Object partValue : parts) {
                // Entries that are not maps are skipped here, but they were already counted in
                // parts.length above.
                if (!(partValue instanceof Map<?, ?> part)) {
                    continue;
                }
                h = mix(h, string(part.get("text")).length());
                h = mix(h, floatValue(part.get("x")));
            }
        }
        return h;
    }

    /**
     * Reads the full strings that treeSignature only measures, plus the header icon colour and
     * every colour string in the rows.
     */
    static long dataSignature(ScriptedListHudPanel.Panel panel) {
        long h = 0xcBF29CE484222325L;
        h = mix(h, panel.activeCount());
        h = mix(h, panel.headerIconColor());
        for (LinkedHashMap<String, Object> row : panel.rows()) {
            h = mix(h, string(row.get("key")));
            h = mix(h, string(row.get("icon")));
            h = mix(h, string(row.get("iconTint")));
            h = mix(h, string(row.get("rightText")));
            h = mix(h, string(row.get("rightColor")));
            h = mix(h, string(row.get("dividerColor")));
            for (Object partValue : parts(row.get("nameParts"))) {
                if (!(partValue instanceof Map<?, ?> part)) {
                    continue;
                }
                h = mix(h, string(part.get("text")));
                h = mix(h, string(part.get("color")));
            }
        }
        return h;
    }

    /**
     * Mixes position and size only, so a move alone changes this hash without touching the other
     * two.
     */
    static long layoutSignature(ScriptedListHudPanel.Panel panel) {
        long h = 0xcBF29CE484222325L;
        h = mix(h, panel.x());
        h = mix(h, panel.y());
        h = mix(h, panel.width());
        h = mix(h, panel.height());
        return h;
    }

    private static long mixVariant(long h, ScriptedListHudPanel.Variant variant) {
        h = mix(h, variant.title());
        h = mix(h, variant.headerIcon());
        h = mix(h, variant.minWidth());
        h = mix(h, variant.headerDividerX());
        h = mix(h, variant.titleIconX());
        h = mix(h, variant.titleTextX());
        h = mix(h, variant.countLabelOffset());
        h = mix(h, variant.countValueOffset());
        h = mix(h, variant.rowIconX());
        h = mix(h, variant.rowIconSize());
        h = mix(h, variant.rowDividerX());
        h = mix(h, variant.rowDividerH());
        h = mix(h, variant.rowTextX());
        h = mix(h, variant.rowRightPad());
        h = mix(h, variant.rowCenterOffset());
        h = mix(h, variant.headerIconFont());
        h = mix(h, variant.headerIconScale());
        return h;
    }

    private static long mixPalette(long h, ScriptedListHudPanel.Palette palette) {
        h = mix(h, palette.headerLeft());
        h = mix(h, palette.headerRight());
        h = mix(h, palette.bodyLeft());
        h = mix(h, palette.bodyRight());
        h = mix(h, palette.outline());
        h = mix(h, palette.text());
        h = mix(h, palette.muted());
        h = mix(h, palette.counter());
        h = mix(h, palette.titleText());
        h = mix(h, palette.divider());
        h = mix(h, palette.blurTint());
        return h;
    }

    /**
     * These overloads are chosen by the static type of each value; Math.round on a float and
     * String.length both yield int, so they use the int overload.
     */
    private static long mix(long h, String value) {
        return CachedUiScriptRuntime.mix(h, value);
    }

    private static long mix(long h, float value) {
        return CachedUiScriptRuntime.mix(h, value);
    }

    private static long mix(long h, int value) {
        return CachedUiScriptRuntime.mix(h, value);
    }

    private static long mix(long h, boolean value) {
        return CachedUiScriptRuntime.mix(h, value);
    }

    /**
     * Only an Object[] is accepted; a List or any other type gives an empty array, so that row
     * contributes no parts.
     */
    private static Object[] parts(Object value) {
        return value instanceof Object[] arr ? arr : new Object[0];
    }

    private static String string(Object value) {
        return value instanceof String s ? s : "";
    }

    /**
     * Any Number is narrowed to float; anything else, including null, gives 0.
     */
    private static float floatValue(Object value) {
        return value instanceof Number n ? n.floatValue() : 0.0f;
    }
}
