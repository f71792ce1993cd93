package dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bounds to give the nodes of a baked script, by node key, relative to the script's origin.
 * Each value is {x, y, width, height}.
 */
public final class UiBoundsPatchSet {
    private final Map<String, float[]> bounds;

    private UiBoundsPatchSet(int capacity) {
        this.bounds = new LinkedHashMap<>(Math.max(4, capacity));
    }

    public static UiBoundsPatchSet create(int capacity) {
        return new UiBoundsPatchSet(capacity);
    }

    public void put(String key, float x, float y, float width, float height) {
        bounds.put(key, new float[]{x, y, width, height});
    }

    public Map<String, float[]> asMap() {
        return bounds;
    }
}
