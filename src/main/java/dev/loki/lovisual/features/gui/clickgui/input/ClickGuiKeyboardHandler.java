/*
 * Routes keyboard characters, key events and file drops to the click GUI, but only while the
 * "clickgui" module is enabled. Each event goes to the first input target that is active. All of
 * these targets are static fields on ClickGuiRenderer, so what happens to a key depends on which
 * editor is open at that moment. Character events check the text editor, the picker, the protocol
 * heuristics editor, the inline text field and then the active tab section. Key events put the
 * protocol heuristics editor ahead of the picker and check key-binding capture before the section.
 * A true return means the event was consumed.
 */
package dev.loki.lovisual.features.gui.clickgui.input;

import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.features.gui.clickgui.sections.settings.SettingsTabRuntime;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiTabState;
import dev.loki.lovisual.features.module.core.ModuleManager;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.util.StringUtil;

import org.lwjgl.glfw.GLFW;

public final class ClickGuiKeyboardHandler {

    private ClickGuiKeyboardHandler() {
    }

    /**
     * Goes straight to onCharTyped, so editor callers get exactly the same routing as ordinary
     * character input.
     */
    public static boolean onEditorCharTyped(char codepoint) {
        return onCharTyped(codepoint);
    }

    /**
     * Goes straight to onKey with no editor-specific filtering.
     */
    public static boolean onEditorKey(int key, int scancode, int action, int modifiers) {
        return onKey(key, scancode, action, modifiers);
    }

    public static void closeGuiEditor() {
        SettingsTabRuntime.closeGuiEditor();
    }

    /**
     * Character input has no key action, so nothing is filtered by press or repeat here. A false
     * return lets the caller handle the character.
     */
    public static boolean onCharTyped(char character) {
        if (!ModuleManager.isEnabled("clickgui")) {
            return false;
        }
        if (ClickGuiRenderer.textEditor != null) {
            ClickGuiRenderer.textEditor.insertChar(character);
            return true;
        }
        // While a picker is open it ends the chain. When the picker is not listening, the
        // character is refused rather than passed on to the inline field or the section.
        if (ClickGuiRenderer.picker != null) {
            if (ClickGuiRenderer.picker.isListening()) {
                ClickGuiRenderer.picker.insertChar(character);
                return true;
            }
            return false;
        }
        if (ClickGuiRenderer.protocolHeuristicsEditor != null) {
            return ClickGuiRenderer.protocolHeuristicsEditor.charTyped(character);
        }
        // Both the owner and the buffer must be set. Characters that StringUtil does not allow in
        // chat are refused and left unconsumed.
        if (ClickGuiRenderer.inlineTextOwner != null && ClickGuiRenderer.inlineTextBuffer != null) {
            if (StringUtil.isAllowedChatCharacter(character)) {
                ClickGuiRenderer.inlineTextBuffer.append(character);
                return true;
            }
            return false;
        }
        // Passes 0 for modifiers because character events carry none here.
        return ClickGuiTabState.getActiveSection().charTyped(character, 0);
    }

    public static boolean onFilesDrop(List<Path> paths) {
        if (!ModuleManager.isEnabled("clickgui")) {
            return false;
        }
        // A drop is refused while any of the three editors is open, so the section behind it never
        // gets files.
        if (ClickGuiRenderer.textEditor != null || ClickGuiRenderer.picker != null || ClickGuiRenderer.protocolHeuristicsEditor != null) {
            return false;
        }
        return ClickGuiTabState.getActiveSection().onFilesDrop(paths);
    }

    /**
     * Walks the same targets as onCharTyped, but in the order text editor, protocol heuristics
     * editor, picker, inline text and pending key bind. Each open target consumes every key,
     * including releases, so nothing reaches the section behind it.
     */
    public static boolean onKey(int key, int scancode, int action, int modifiers) {
        if (!ModuleManager.isEnabled("clickgui")) {
            return false;
        }
        if (ClickGuiRenderer.textEditor != null) {
            // Held keys repeat. Releases do nothing here but are still consumed by the return
            // below.
            if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) {
                boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
                boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
                switch (key) {
                    case GLFW.GLFW_KEY_ESCAPE -> ClickGuiEditorManager.closeTextEditor(false);
                    case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> ClickGuiRenderer.textEditor.insertNewline();
                    case GLFW.GLFW_KEY_BACKSPACE -> ClickGuiRenderer.textEditor.backspace();
                    case GLFW.GLFW_KEY_DELETE -> ClickGuiRenderer.textEditor.deleteForward();
                    case GLFW.GLFW_KEY_LEFT -> ClickGuiRenderer.textEditor.moveCaret(-1, shift);
                    case GLFW.GLFW_KEY_RIGHT -> ClickGuiRenderer.textEditor.moveCaret(1, shift);
                    case GLFW.GLFW_KEY_UP -> ClickGuiRenderer.textEditor.moveCaretVertical(-1, shift);
                    case GLFW.GLFW_KEY_DOWN -> ClickGuiRenderer.textEditor.moveCaretVertical(1, shift);
                    case GLFW.GLFW_KEY_HOME -> ClickGuiRenderer.textEditor.moveCaretToStart(shift);
                    case GLFW.GLFW_KEY_END -> ClickGuiRenderer.textEditor.moveCaretToEnd(shift);
                    // Ctrl shortcuts live in the default branch because letters have no explicit
                    // case. Letters without Ctrl do nothing here, since typed text arrives through
                    // onCharTyped.
                    default -> {
                        if (key == GLFW.GLFW_KEY_V && ctrl) {
                            ClickGuiRenderer.textEditor.pasteFromClipboard();
                        }
                        if (key == GLFW.GLFW_KEY_C && ctrl) {
                            ClickGuiRenderer.textEditor.copySelection();
                        }
                        if (key == GLFW.GLFW_KEY_A && ctrl) {
                            ClickGuiRenderer.textEditor.selectAll();
                        }
                    }
                }
            }
            return true;
        }
        // This editor sees every action, including releases, and decides for itself whether the
        // key is consumed.
        if (ClickGuiRenderer.protocolHeuristicsEditor != null) {
            return ClickGuiRenderer.protocolHeuristicsEditor.keyPressed(key, scancode, action, modifiers);
        }
        if (ClickGuiRenderer.picker != null) {
            if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) {
                boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
                switch (key) {
                    case GLFW.GLFW_KEY_ESCAPE -> ClickGuiScreenManager.closePicker();
                    // Enter only stops the picker's text listening; Escape is what closes the
                    // picker.
                    case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> ClickGuiRenderer.picker.stopListening();
                    case GLFW.GLFW_KEY_BACKSPACE -> ClickGuiRenderer.picker.backspace();
                    default -> {
                        if (key == GLFW.GLFW_KEY_F && ctrl) {
                            ClickGuiRenderer.picker.toggleListening();
                        }
                    }
                }
            }
            return true;
        }
        if (ClickGuiRenderer.inlineTextOwner != null && ClickGuiRenderer.inlineTextBuffer != null) {
            if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) {
                boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
                switch (key) {
                    case GLFW.GLFW_KEY_ESCAPE -> ClickGuiEditorManager.finishInlineText(false);
                    case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> ClickGuiEditorManager.finishInlineText(true);
                    // Inline fields have no forward delete, so Delete behaves the same as
                    // Backspace.
                    case GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_KEY_DELETE -> ClickGuiEditorManager.inlineBackspace();
                    default -> {
                        if (key == GLFW.GLFW_KEY_V && ctrl) {
                            ClickGuiEditorManager.inlinePaste();
                        }
                    }
                }
            }
            return true;
        }
        if (ClickGuiRenderer.waitingForKey) {
            // Escape cancels binding for any action, whether press, repeat or release.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                ClickGuiKeyBindManager.cancelKeyBind();
                return true;
            }
            // Only a press adds a key, so holding a key adds it once and the repeats fall through
            // to be consumed. Enter submits the pending set and ends the binding.
            if (action == GLFW.GLFW_PRESS) {
                if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                    ClickGuiKeyBindManager.submitKeySelection(ClickGuiRenderer.pendingBindKeys);
                    ClickGuiKeyBindManager.finishKeyBind();
                    return true;
                }
                ClickGuiKeyBindManager.addPendingKey(key, scancode);
            } else if (action == GLFW.GLFW_RELEASE) {
                ClickGuiKeyBindManager.onKeyReleased(key, scancode);
            }
            return true;
        }
        // With no editor or binding active, only presses and repeats go to the section. Releases
        // come back unconsumed.
        if (action != GLFW.GLFW_PRESS && action != GLFW.GLFW_REPEAT) {
            return false;
        }
        return ClickGuiTabState.getActiveSection().keyPressed(key, scancode, modifiers);
    }
}
