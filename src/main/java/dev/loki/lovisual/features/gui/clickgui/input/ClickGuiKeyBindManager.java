/*
 * Records key and mouse-button codes while the click GUI is in bind mode and hands the finished
 * combination to the setting that started it. beginKeyBind stores the owner and clears state. Each
 * press adds its code to both ClickGuiRenderer.pendingBindKeys and the local heldKeys; each
 * release removes only from heldKeys. When heldKeys empties, the accumulated codes are turned into
 * a string by KeyUtil.comboToString, passed to the owner's onKeySelected, and finishKeyBind resets
 * everything. Pressing Ctrl then A and releasing both therefore submits both codes, even if Ctrl
 * is released first.
 */
package dev.loki.lovisual.features.gui.clickgui.input;

import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.FunctionBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.bind.KeyBindSetting;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.util.input.KeyUtil;
import dev.loki.lovisual.util.wav.util.ClickGuiSounds;

import java.util.LinkedHashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

/* key combination accumulator for bind mode */
public final class ClickGuiKeyBindManager {

    private ClickGuiKeyBindManager() {}

    /**
     * Codes currently down, in press order; pendingBindKeys keeps every code pressed since the
     * bind began, while this set shrinks on release.
     */
    private static final Set<Integer> heldKeys = new LinkedHashSet<>();

    /* start / cancel / finish */

    public static void beginKeyBind(Object owner) {
        // Any inline text edit is cleared and search deactivated before capture starts.
        ClickGuiEditorManager.clearInlineText();
        ClickGuiRenderer.waitingForKey = true;
        ClickGuiRenderer.keyBindOwner = owner;
        ClickGuiRenderer.pendingBindKeys.clear();
        heldKeys.clear();
        ClickGuiSearch.deactivate();
        ClickGuiSounds.bindingStart();
    }

    public static void finishKeyBind() {
        ClickGuiRenderer.waitingForKey = false;
        ClickGuiRenderer.keyBindOwner = null;
        ClickGuiRenderer.pendingBindKeys.clear();
        heldKeys.clear();
    }

    /**
     * A no-op outside bind mode; the owner is not notified and its value is left as it was.
     */
    static void cancelKeyBind() {
        if (!ClickGuiRenderer.waitingForKey) return;
        ClickGuiRenderer.waitingForKey = false;
        ClickGuiRenderer.keyBindOwner = null;
        ClickGuiRenderer.pendingBindKeys.clear();
        heldKeys.clear();
        ClickGuiSounds.bindingStart();
    }

    /* accumulate keys / mouse buttons */

    static void addPendingKey(int keyCode, int scancode) {
        int code = KeyUtil.fromKeyInput(keyCode, scancode);
        // -1 marks input KeyUtil cannot map, which is ignored.
        if (code == -1) return;
        ClickGuiRenderer.pendingBindKeys.add(code);
        heldKeys.add(code);
    }

    static void addPendingMouseButton(int button) {
        // Buttons outside 0 to GLFW_MOUSE_BUTTON_LAST are rejected before mapping to a code.
        if (button < 0 || button > GLFW.GLFW_MOUSE_BUTTON_LAST) return;
        int code = KeyUtil.mouseButtonToCode(button);
        ClickGuiRenderer.pendingBindKeys.add(code);
        heldKeys.add(code);
    }

    /* release notifications */

    static void onKeyReleased(int keyCode, int scancode) {
        handleRelease(KeyUtil.fromKeyInput(keyCode, scancode));
    }

    static void onMouseReleased(int button) {
        if (button < 0 || button > GLFW.GLFW_MOUSE_BUTTON_LAST) return;
        handleRelease(KeyUtil.mouseButtonToCode(button));
    }

    private static void handleRelease(int code) {
        if (!ClickGuiRenderer.waitingForKey) return;
        if (code == -1) return;
        // A release for a code not recorded as held, such as a key pressed before the bind began,
        // is ignored and cannot complete the bind.
        if (!heldKeys.remove(code)) return;
        if (!heldKeys.isEmpty()) return; // still holding others
        // Guards against submitting when nothing was gathered; the bind then stays open.
        if (ClickGuiRenderer.pendingBindKeys.isEmpty()) return;

        submitKeySelection(ClickGuiRenderer.pendingBindKeys);
        finishKeyBind();
    }

    /* submit to target setting */

    static void submitKeySelection(java.util.Set<Integer> keys) {
        // A null or empty set submits a null combo to the owner.
        if (keys == null || keys.isEmpty()) {
            submitKeySelection((String) null);
        } else {
            submitKeySelection(KeyUtil.comboToString(keys));
        }
    }

    static void submitKeySelection(String combo) {
        // Owners of any other type receive nothing, though the caller still ends the bind.
        if (ClickGuiRenderer.keyBindOwner instanceof KeyBindSetting ks) {
            ks.onKeySelected(combo);
        } else if (ClickGuiRenderer.keyBindOwner instanceof FunctionBindSetting fs) {
            fs.onKeySelected(combo);
        }
    }

    /* query */

    public static String getPendingBindDisplay() {
        if (!ClickGuiRenderer.waitingForKey) return null;
        // Shows "..." until the first code arrives, and null outside bind mode.
        return ClickGuiRenderer.pendingBindKeys.isEmpty() ? "..." : KeyUtil.comboToString(ClickGuiRenderer.pendingBindKeys);
    }
}
