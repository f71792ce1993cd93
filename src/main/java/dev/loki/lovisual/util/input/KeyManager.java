package dev.loki.lovisual.util.input;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Named key and key-combo bindings with their hold and press state. {@link #update} polls the
 * window's keys once a client tick: a binding is held while every key of one of its combos is
 * down, and pressed on the update where it becomes held. Nothing is held while a screen is open,
 * so typing in chat or a menu toggles nothing.
 */
public final class KeyManager {
    private static final Map<String, List<int[]>> BINDINGS = new ConcurrentHashMap<>();
    private static final Set<String> HELD = ConcurrentHashMap.newKeySet();
    private static final Set<String> PRESSED = ConcurrentHashMap.newKeySet();

    private KeyManager() {
    }

    /** Adds a combo such as "LEFT_CONTROL+G" to the binding; "NONE" and unknown key names add nothing. */
    public static void registerCombo(String bindingName, String combo) {
        if (bindingName == null || combo == null || combo.isBlank() || combo.equalsIgnoreCase("NONE")) return;
        String[] names = combo.split("\\+");
        int[] codes = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            codes[i] = KeyUtil.codeOf(names[i]);
            if (codes[i] < 0) return;
        }
        BINDINGS.computeIfAbsent(bindingName, k -> new CopyOnWriteArrayList<>()).add(codes);
    }

    public static void unregisterAll(String bindingName) {
        BINDINGS.remove(bindingName);
        HELD.remove(bindingName);
        PRESSED.remove(bindingName);
    }

    /** True once for each press of the binding; the read consumes it. */
    public static boolean wasPressed(String bindingName) {
        return PRESSED.remove(bindingName);
    }

    public static boolean isHeld(String bindingName) {
        return HELD.contains(bindingName);
    }

    /** Polls the keys of every binding; a press not read by the next update is dropped. */
    public static void update() {
        PRESSED.clear();
        Minecraft mc = Minecraft.getInstance();
        boolean active = mc != null && ClientScreen.current() == null;
        for (Map.Entry<String, List<int[]>> e : BINDINGS.entrySet()) {
            boolean held = active && anyComboDown(mc.getWindow(), e.getValue());
            if (held && HELD.add(e.getKey())) {
                PRESSED.add(e.getKey());
            } else if (!held) {
                HELD.remove(e.getKey());
            }
        }
    }

    private static boolean anyComboDown(Window window, List<int[]> combos) {
        for (int[] combo : combos) {
            boolean all = true;
            for (int code : combo) {
                all &= isDown(window, code);
            }
            if (all) return true;
        }
        return false;
    }

    private static boolean isDown(Window window, int code) {
        if (code >= KeyUtil.MOUSE_OFFSET) {
            // Left, right and middle as the game's mouse handler holds them; other buttons from GLFW.
            net.minecraft.client.MouseHandler mouse = Minecraft.getInstance().mouseHandler;
            int button = code - KeyUtil.MOUSE_OFFSET;
            if (button <= GLFW.GLFW_MOUSE_BUTTON_MIDDLE) return button == GLFW.GLFW_MOUSE_BUTTON_LEFT ? mouse.isLeftPressed() : button == GLFW.GLFW_MOUSE_BUTTON_RIGHT ? mouse.isRightPressed() : mouse.isMiddlePressed();
            return window.handle() != 0 && GLFW.glfwGetMouseButton(window.handle(), button) == GLFW.GLFW_PRESS;
        }
        return InputConstants.isKeyDown(window, code);
    }
}
