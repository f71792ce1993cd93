/*
 * Keeps string-keyed values in insertion order and reads them back as text, floats or booleans;
 * each reader returns its fallback when the key is absent or the value can't be read as that type.
 * asMap hands out the backing map itself, so writes through it show in later reads.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A typed property map: what a UI script is fed, and the props of a UI node. Numbers and
 * booleans may be given as strings.
 */
public final class UiScriptProps {
    private final Map<String, Object> values;

    private UiScriptProps(int capacity) {
        this.values = new LinkedHashMap<>(Math.max(4, capacity));
    }

    public static UiScriptProps create(int capacity) {
        return new UiScriptProps(capacity);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String string(String key, String fallback) {
        Object v = values.get(key);
        // Any non-null value becomes text, so a stored 2 reads as "2"; only an absent or null
        // value gives the fallback.
        return v != null ? String.valueOf(v) : fallback;
    }

    public float number(String key, float fallback) {
        Object v = values.get(key);
        if (v instanceof Number n) return n.floatValue();
        if (v instanceof String s) {
            try {
                // Trimmed first, so " 1.5 " reads as 1.5f, while "abc" falls back.
                return Float.parseFloat(s.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    public boolean bool(String key, boolean fallback) {
        Object v = values.get(key);
        if (v instanceof Boolean b) return b;
        // Only "true" or "false" in any case is accepted, so "yes" falls back; numbers count as
        // true when non-zero, so 0.5 is true.
        if (v instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) return Boolean.parseBoolean(s);
        if (v instanceof Number n) return n.doubleValue() != 0;
        return fallback;
    }

    public Map<String, Object> asMap() {
        return values;
    }
}
