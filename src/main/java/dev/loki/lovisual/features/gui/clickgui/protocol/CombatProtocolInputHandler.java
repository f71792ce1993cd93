/*
 * Routes mouse, scroll and keyboard input for the protocol heuristics editor window into the
 * shared editor state. A click outside the 840 by 560 window or on its close box shuts the window.
 * A click on a source card selects that source, and a left click also toggles it. Other clicks go
 * to the selected source's legacy and then modern inline editors, and the editor that accepts the
 * click gains focus. That focus then decides where mouse moves, releases, typed characters and key
 * presses go.
 */
package dev.loki.lovisual.features.gui.clickgui.protocol;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicsConfig;

import org.lwjgl.glfw.GLFW;

final class CombatProtocolInputHandler {
    private CombatProtocolInputHandler() {
    }

    static void handleMouseMove(CombatProtocolHeuristicsEditorState s, float mx, float my) {
        if (s.focusedEditor != null) {
            s.focusedEditor.mouseMoved(mx, my);
        }
    }

    static void handleMouseDown(CombatProtocolHeuristicsEditorState s, float mx, float my, int button) {
        // Only left (0) and right (1) clicks are handled; other buttons return early and do not
        // close the window.
        if (button != 0 && button != 1) return;
        if (!CombatProtocolHeuristicsEditorState.inside(mx, my, s.windowX, s.windowY, 840.0F, 560.0F)) {
            ClickGuiRenderer.closeProtocolHeuristicsEditor();
            return;
        }
        if (s.close.contains(mx, my)) {
            ClickGuiRenderer.closeProtocolHeuristicsEditor();
            return;
        }

        // A click on any card blurs the editor and selects that source. Only a left click flips
        // its enabled flag, so a right click just selects it.
        for (CombatProtocolHeuristicsEditorState.SourceHit hit : s.sourceHits) {
            if (!hit.card().contains(mx, my)) continue;
            s.blurEditor();
            s.selected = hit.source();
            boolean enabled = s.sourceEnabled(hit.source());
            if (button == 0) {
                s.owner.setSourceEnabled(hit.source().key(), !enabled);
            }
            return;
        }

        // Legacy is tested first, so if both editors would accept the click, legacy takes focus.
        ProtocolInlineEditor legacy = s.editor(s.selected, CombatProtocolHeuristicsConfig.ProtocolFamily.LEGACY);
        ProtocolInlineEditor modern = s.editor(s.selected, CombatProtocolHeuristicsConfig.ProtocolFamily.MODERN);
        if (legacy.mousePressed(mx, my, button)) {
            s.focus(legacy);
            return;
        }
        if (modern.mousePressed(mx, my, button)) {
            s.focus(modern);
            return;
        }
        // Reset restores the selected source's defaults in the config, then reloads the editors so
        // they show the new values.
        if (button == 0 && s.reset.contains(mx, my)) {
            s.blurEditor();
            CombatProtocolHeuristicsConfig.get().reset(s.selected);
            s.reloadEditors(s.selected);
            return;
        }
        // A left click on empty space drops focus, while a right click leaves it in place.
        if (button == 0) s.blurEditor();
    }

    static void handleMouseUp(CombatProtocolHeuristicsEditorState s, float mx, float my, int button) {
        if (s.focusedEditor != null) s.focusedEditor.mouseReleased(button);
    }

    static void handleScroll(CombatProtocolHeuristicsEditorState s, double delta) {
        float mx = ClickGuiRenderer.getMouseX();
        float my = ClickGuiRenderer.getMouseY();
        ProtocolInlineEditor legacy = s.editor(s.selected, CombatProtocolHeuristicsConfig.ProtocolFamily.LEGACY);
        ProtocolInlineEditor modern = s.editor(s.selected, CombatProtocolHeuristicsConfig.ProtocolFamily.MODERN);
        // The modern editor scrolls only when legacy did not use the scroll at the current pointer
        // position.
        if (!legacy.scroll(mx, my, delta)) {
            modern.scroll(mx, my, delta);
        }
    }

    static boolean charTyped(CombatProtocolHeuristicsEditorState s, char chr) {
        return s.focusedEditor != null && s.focusedEditor.charTyped(chr);
    }

    static boolean keyPressed(CombatProtocolHeuristicsEditorState s, int key, int scancode, int action, int modifiers) {
        // Only press and repeat are handled; releases are consumed only while an editor has focus.
        if (action != GLFW.GLFW_PRESS && action != GLFW.GLFW_REPEAT) return s.focusedEditor != null;
        if (s.focusedEditor != null) {
            // With focus, Escape only blurs the editor; a second Escape closes the window.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                s.blurEditor();
                return true;
            }
            return s.focusedEditor.keyPressed(key, modifiers);
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            ClickGuiRenderer.closeProtocolHeuristicsEditor();
            return true;
        }
        // With no editor focused, every other pressed or repeated key is still consumed.
        return true;
    }
}
