/*
 * Builds the property and patch data for the "triangulator" UI script, plus three hashes that a
 * cached runtime compares to decide how much to redo. Callers fill rows with rows() and row(),
 * build a Panel, and hand its signatures, toProps and patches to the runtime. treeSignature takes
 * what changes node structure or size, dataSignature hashes exactly the patch map, and
 * layoutSignature takes position and size. A new field has to go into the hash that matches how it
 * affects the card.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.scripted;

import dev.loki.lovisual.features.gui.hud.draggable.impl.scripted.panel.ScriptedTriangulatorProps;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch.UiScriptPatchSet;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Data of the triangulator card for the "triangulator" UI script. The tree hash covers what decides
 * which nodes exist and their sizes; texts and colours change through patches only.
 */
public final class ScriptedTriangulatorHudPanel {
    private ScriptedTriangulatorHudPanel() {
    }

    public record Palette(int headerLeft, int headerRight, int bodyLeft, int bodyRight, int outline, int text, int muted,
                          int counter, int titleText, int divider, int blurTint, int success, int warn, int danger) {
    }

    public record Panel(Palette palette, float x, float y, float width, float height, float drawScale, float baseScale,
                        float fontScale, float headerTextHeight, float rowTextHeight, float countLabelWidth,
                        float countValueWidth, int activeCount, boolean blur, float blurAlpha, String headerIcon,
                        int headerIconColor, boolean clearVisible, int clearIconColor, boolean copyVisible,
                        int copyIconColor, String statusText, String primaryLine, String secondaryLine,
                        String confidenceText, int statusColor, List<LinkedHashMap<String, Object>> rows) {

        public LinkedHashMap<String, Object> toProps() {
            return ScriptedTriangulatorProps.panelProps(this);
        }

        /** Sizes, palette, visible buttons, which lines are empty and the row keys. */
        public long treeSignature() {
            // Starts from the palette hash, so a change to any palette colour changes the tree
            // hash.
            long h = CachedUiScriptRuntime.signature(ScriptedTriangulatorProps.paletteProps(palette));
            for (float f : new float[]{width, height, drawScale, baseScale, fontScale, headerTextHeight, rowTextHeight,
                    countLabelWidth, countValueWidth, blurAlpha}) h = CachedUiScriptRuntime.mix(h, f);
            h = CachedUiScriptRuntime.mix(h, headerIcon);
            // Only whether each line is empty counts here; the texts themselves go through
            // patches.
            for (boolean b : new boolean[]{blur, clearVisible, copyVisible, empty(statusText), empty(primaryLine),
                    empty(secondaryLine), empty(confidenceText)}) h = CachedUiScriptRuntime.mix(h, b);
            // The row count, then each row's key and alpha, are mixed in order, so reordering rows
            // changes the hash.
            h = CachedUiScriptRuntime.mix(h, rows.size());
            for (LinkedHashMap<String, Object> row : rows) {
                h = CachedUiScriptRuntime.mix(h, String.valueOf(row.get("key")));
                // Needs every row map to carry a numeric "alpha", as row() provides; a row map
                // without it throws here.
                h = CachedUiScriptRuntime.mix(h, ((Number) row.get("alpha")).floatValue());
            }
            return h;
        }

        /** Every text and colour that patches() sets. */
        public long dataSignature() {
            // Builds the full patch map just to hash it, so any patched text or colour changes
            // this value.
            return CachedUiScriptRuntime.signature(patches());
        }

        public long layoutSignature() {
            // Seeded with a fixed constant; only position and size enter, so moving the card
            // changes this hash and not the other two.
            long h = CachedUiScriptRuntime.mix(CachedUiScriptRuntime.mix(0xcbf29ce484222325L, x), y);
            return CachedUiScriptRuntime.mix(CachedUiScriptRuntime.mix(h, width), height);
        }

        public Map<String, ? extends Map<String, ?>> patches() {
            // Sized for the eight fixed patches plus four per row.
            UiScriptPatchSet set = UiScriptPatchSet.create(8 + rows.size() * 4);
            set.text("count", Integer.toString(activeCount), hex(palette.counter()));
            set.image("headerIcon", headerIcon, hex(headerIconColor));
            set.put("clear", "tint", hex(clearIconColor));
            set.put("copy", "tint", hex(copyIconColor));
            set.text("status", statusText, hex(statusColor));
            set.text("primary", primaryLine, hex(palette.text()));
            set.text("secondary", secondaryLine, hex(palette.muted()));
            set.text("confidence", confidenceText, hex(palette.muted()));
            for (LinkedHashMap<String, Object> row : rows) {
                // Node ids follow "row:<key>:<part>", so a row with key "a" patches "row:a:label",
                // "row:a:value", "row:a:marker" and "row:a:divider".
                String key = "row:" + row.get("key");
                // The casts expect the hex strings that row() stored, so rows must be built with
                // row().
                set.text(key + ":label", (String) row.get("label"), (String) row.get("textColor"));
                set.text(key + ":value", (String) row.get("value"), (String) row.get("textColor"));
                set.put(key + ":marker", "startColor", row.get("markerColor"), "endColor", row.get("markerColor2"));
                set.put(key + ":divider", "fill", row.get("dividerColor"));
            }
            return set.asMap();
        }

        private static boolean empty(String s) {
            return s == null || s.isEmpty();
        }
    }

    /**
     * A fresh mutable list for row() results.
     */
    public static List<LinkedHashMap<String, Object>> rows() {
        return new ArrayList<>();
    }

    /** Colours are stored as #AARRGGBB strings. */
    public static LinkedHashMap<String, Object> row(String key, String label, String value, int textColor, int markerColor,
                                                    int markerColor2, int dividerColor, float alpha) {
        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
        row.put("key", key);
        row.put("label", label);
        row.put("value", value);
        row.put("textColor", hex(textColor));
        row.put("markerColor", hex(markerColor));
        row.put("markerColor2", hex(markerColor2));
        row.put("dividerColor", hex(dividerColor));
        // alpha is stored as a Float, which treeSignature reads back as a Number.
        row.put("alpha", alpha);
        return row;
    }

    public static String idString(Identifier id) {
        return id == null ? "" : id.toString();
    }

    private static String hex(int argb) {
        return ScriptedTriangulatorProps.hex(argb);
    }
}
