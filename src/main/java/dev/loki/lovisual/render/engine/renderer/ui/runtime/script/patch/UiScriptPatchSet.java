package dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Props to set on the nodes of a baked script, by node key, without running the script again.
 * Several calls for one key merge into one entry; a later value for a prop wins.
 */
public final class UiScriptPatchSet {
    private final Map<String, LinkedHashMap<String, Object>> patches;

    private UiScriptPatchSet(int capacity) {
        this.patches = new LinkedHashMap<>(Math.max(4, capacity));
    }

    public static UiScriptPatchSet create(int capacity) {
        return new UiScriptPatchSet(capacity);
    }

    public void text(String key, String text, String color) {
        put(key, "text", text, "color", color);
    }

    /** Scrolls a text wider than its box: the text node's clip, read by the runtime when it draws. */
    public void clippedText(String key, float measuredWidth, float boxWidth, float scrollTime, float delay, float speed,
                            float fadeWidth) {
        props(key, "measuredWidth", measuredWidth, "boxWidth", boxWidth, "scrollTime", scrollTime,
                "scrollDelay", delay, "scrollSpeed", speed, "fadeWidth", fadeWidth);
    }

    public void image(String key, String asset, String tint) {
        put(key, "asset", asset, "tint", tint);
    }

    /** Prop name and value pairs; a trailing name without a value is ignored. */
    public void props(String key, Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            put(key, String.valueOf(pairs[i]), pairs[i + 1]);
        }
    }

    public void put(String key, String prop, Object value) {
        patches.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(prop, value);
    }

    public void put(String key, String propA, Object valueA, String propB, Object valueB) {
        put(key, propA, valueA);
        put(key, propB, valueB);
    }

    public Map<String, ? extends Map<String, ?>> asMap() {
        return patches;
    }
}
