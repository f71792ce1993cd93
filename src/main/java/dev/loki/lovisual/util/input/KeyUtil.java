package dev.loki.lovisual.util.input;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Key codes and combo names. A code is a GLFW key code, or {@link #MOUSE_OFFSET} plus a mouse
 * button. A combo is written as its key names joined by "+", e.g. "LEFT_CONTROL+G" or "MOUSE_4";
 * the names are the game's key names without their "key.keyboard." / "key.mouse." prefix.
 */
public final class KeyUtil {
    /** Mouse codes start here, above every GLFW key code. */
    static final int MOUSE_OFFSET = 1000;

    private KeyUtil() {
    }

    /** The code of a key event, or -1 for a key GLFW does not know. */
    public static int fromKeyInput(int keyCode, int scancode) {
        return keyCode >= 0 ? keyCode : -1;
    }

    public static int mouseButtonToCode(int button) {
        return MOUSE_OFFSET + button;
    }

    public static String comboToString(Set<Integer> codes) {
        List<String> names = new ArrayList<>();
        for (int code : codes) {
            names.add(nameOf(code));
        }
        return String.join("+", names);
    }

    static String nameOf(int code) {
        if (code >= MOUSE_OFFSET) {
            String name = InputConstants.Type.MOUSE.getOrCreate(code - MOUSE_OFFSET).getName();
            return "MOUSE_" + name.substring("key.mouse.".length()).toUpperCase(Locale.ROOT);
        }
        String name = InputConstants.Type.KEYSYM.getOrCreate(code).getName();
        return name.substring("key.keyboard.".length()).replace('.', '_').toUpperCase(Locale.ROOT);
    }

    /** The code for one key name of a combo, or -1 when the name is not a key. */
    static int codeOf(String name) {
        String n = name.trim().toLowerCase(Locale.ROOT);
        if (n.startsWith("mouse_")) {
            InputConstants.Key key = InputConstants.getKey("key.mouse." + n.substring("mouse_".length()));
            return key.getValue() < 0 ? -1 : MOUSE_OFFSET + key.getValue();
        }
        return InputConstants.getKey("key.keyboard." + n.replace('_', '.')).getValue();
    }
}
