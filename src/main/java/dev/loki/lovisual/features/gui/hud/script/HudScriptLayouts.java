/*
 * Polls the reload combination each call and logs UI script load failures without repeats. Only
 * left Control and left Shift are checked together with R. A reload empties the set of reported
 * scripts, so failures seen after a reload are logged again.
 */
package dev.loki.lovisual.features.gui.hud.script;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.util.logging.DebugLog;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * The HUD's UI scripts: Ctrl+Shift+R reloads them all (on the press, not while held), and each
 * script's load error is logged once.
 */
public final class HudScriptLayouts {
    private static final int KEY_CONTROL = GLFW.GLFW_KEY_LEFT_CONTROL;
    private static final int KEY_SHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    private static final int KEY_R = GLFW.GLFW_KEY_R;
    private static final Set<String> REPORTED = new HashSet<>();
    /**
     * The combination's state at the previous poll; reloading only on the change from up to down
     * means holding the keys reloads once.
     */
    private static boolean comboDown;

    private HudScriptLayouts() {
    }

    public static void pollReloadCombo(Minecraft mc) {
        if (mc == null || mc.getWindow() == null) return;
        var window = mc.getWindow();
        boolean down = InputConstants.isKeyDown(window, KEY_CONTROL) && InputConstants.isKeyDown(window, KEY_SHIFT)
                && InputConstants.isKeyDown(window, KEY_R);
        if (down && !comboDown) {
            UiScriptModuleHandle.reloadAll();
            // Forgetting reported names lets each script's error be logged once more after the
            // reload.
            REPORTED.clear();
        }
        comboDown = down;
    }

    public static void reportLoadError(UiScriptModuleHandle handle) {
        // Set.add returns false for a name already present, so each name logs at most once between
        // reloads.
        if (handle != null && REPORTED.add(handle.name())) {
            DebugLog.error("UI script %s failed to load: %s", null, handle.name(), handle.lastError());
        }
    }
}
