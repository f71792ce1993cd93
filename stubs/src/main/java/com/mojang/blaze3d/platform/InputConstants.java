// Stand-in for Blaze3D's input constants: GLFW key codes, their "key.keyboard.*" / "key.mouse.*" names, key state.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class InputConstants {
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Map<Integer, String> SPECIAL = Map.ofEntries(
            Map.entry(32, "space"), Map.entry(39, "apostrophe"), Map.entry(44, "comma"), Map.entry(45, "minus"),
            Map.entry(46, "period"), Map.entry(47, "slash"), Map.entry(59, "semicolon"), Map.entry(61, "equal"),
            Map.entry(91, "left.bracket"), Map.entry(92, "backslash"), Map.entry(93, "right.bracket"),
            Map.entry(96, "grave.accent"), Map.entry(256, "escape"), Map.entry(257, "enter"), Map.entry(258, "tab"),
            Map.entry(259, "backspace"), Map.entry(260, "insert"), Map.entry(261, "delete"), Map.entry(262, "right"),
            Map.entry(263, "left"), Map.entry(264, "down"), Map.entry(265, "up"), Map.entry(266, "page.up"),
            Map.entry(267, "page.down"), Map.entry(268, "home"), Map.entry(269, "end"), Map.entry(280, "caps.lock"),
            Map.entry(340, "left.shift"), Map.entry(341, "left.control"), Map.entry(342, "left.alt"),
            Map.entry(343, "left.win"), Map.entry(344, "right.shift"), Map.entry(345, "right.control"),
            Map.entry(346, "right.alt"), Map.entry(347, "right.win"), Map.entry(348, "menu"));

    public static final Key UNKNOWN = new Key("key.keyboard.unknown", Type.KEYSYM, -1);

    static {
        for (char c = 'a'; c <= 'z'; c++) Type.KEYSYM.getOrCreate(Character.toUpperCase(c));
        for (char c = '0'; c <= '9'; c++) Type.KEYSYM.getOrCreate(c);
        for (int f = 1; f <= 25; f++) Type.KEYSYM.getOrCreate(289 + f);
        for (int b = 0; b < 8; b++) Type.MOUSE.getOrCreate(b);
        SPECIAL.keySet().forEach(Type.KEYSYM::getOrCreate);
    }

    private InputConstants() {
    }

    /**
     * Reads the launcher-filled keysDown set, unlike the game, which asks GLFW for the key's state
     * through the window handle.
     */
    public static boolean isKeyDown(Window window, int key) {
        return window.keysDown.contains(key);
    }

    /**
     * A name that is not in the table gives UNKNOWN here. The game instead tries to read a key
     * number after a known prefix and otherwise throws IllegalArgumentException.
     */
    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        return key != null ? key : UNKNOWN;
    }

    public enum Type {
        KEYSYM, MOUSE;

        private final Map<Integer, Key> byValue = new HashMap<>();

        public Key getOrCreate(int value) {
            // Initialises InputConstants (whose static block fills byValue) before byValue is changed here.
            if (UNKNOWN == null) return null;
            return byValue.computeIfAbsent(value, v -> new Key(nameOf(this, v), this, v));
        }

        private static String nameOf(Type type, int v) {
            if (type == MOUSE) {
                return "key.mouse." + switch (v) {
                    case 0 -> "left";
                    case 1 -> "right";
                    case 2 -> "middle";
                    default -> String.valueOf(v + 1);
                };
            }
            String special = SPECIAL.get(v);
            if (special != null) return "key.keyboard." + special;
            if (v >= 'A' && v <= 'Z' || v >= '0' && v <= '9') return "key.keyboard." + Character.toLowerCase((char) v);
            if (v >= 290 && v <= 314) return "key.keyboard.f" + (v - 289);
            return "key.keyboard.unknown";
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
            if (value >= 0) BY_NAME.putIfAbsent(name, this);
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }
}
