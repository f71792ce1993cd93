/*
 * Stateless handler for the relations page: every method takes the page's RelationsState, and
 * while the online picker is open its input goes to the picker instead. Clicks are tried in order
 * on the search field, the list pills, the add button and the per-name remove icons, and keys and
 * characters act only while the search field has focus. The remove icon and Enter in the field
 * both go through the same toggle, which validates the nick before changing the relation list.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.relations;

import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.module.modules.misc.DefineTarget;
import dev.loki.lovisual.util.text.mask.ChatNameUtil;

import org.lwjgl.glfw.GLFW;

/**
 * Input of the relations page. The open picker takes input first. Pills choose the list, the
 * user icon opens the picker, the field filters the names and Enter in it toggles the typed nick
 * in the list, the x icon removes a name.
 */
final class RelationsInput {
    boolean mousePressedScrollbar(RelationsState state, float mx, float my, int button) {
        return state.picker.openTarget && state.picker.mousePressedScrollbar(mx, my, button);
    }

    void mouseReleased(RelationsState state, int button) {
        state.picker.mouseReleased(button);
    }

    void scroll(RelationsState state, float mx, float my, double amount) {
        if (state.picker.openTarget) {
            state.picker.scroll(mx, my, amount);
        } else if (state.listRect.contains(mx, my)) {
            // 24 units per wheel notch; the wheel is ignored outside the list.
            state.scroll += (float) (amount * 24.0);
        }
    }

    boolean click(RelationsState state, float mx, float my, int button) {
        if (state.picker.openTarget) {
            // The picker is modal: a click outside it closes it.
            if (!state.picker.click(mx, my, button)) state.picker.close();
            // Any button is consumed while the picker is open, even when the click only closes it.
            return true;
        }
        if (button != 0) return false;
        // Any left click outside the field removes its focus before the other targets are tried.
        state.searchFocused = state.searchField.contains(mx, my);
        if (state.searchFocused) return true;
        for (OnlineRelationPlayerPickerComponent.RowHit pill : state.pillHits) {
            if (pill.rect().contains(mx, my)) {
                // The pill hit carries an enum constant name, and valueOf needs it to match a
                // RelationTargetMode constant exactly.
                state.mode = DefineTarget.RelationTargetMode.valueOf(pill.name());
                state.resetScroll();
                return true;
            }
        }
        if (state.addButton.contains(mx, my)) {
            state.picker.open(state.mode);
            return true;
        }
        for (OnlineRelationPlayerPickerComponent.RowHit remove : state.removeHits) {
            // The list-area check keeps icons on rows scrolled out of view from being clicked.
            if (remove.rect().contains(mx, my) && state.listRect.contains(mx, my)) {
                toggle(state, remove.name());
                return true;
            }
        }
        return false;
    }

    boolean keyPressed(RelationsState state, int keyCode, int scanCode, int modifiers) {
        if (state.picker.openTarget) return state.picker.keyPressed(keyCode, scanCode, modifiers);
        // While the field has focus every key is consumed, including keys it does not handle.
        if (!state.searchFocused) return false;
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            state.searchFocused = false;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !state.search.isEmpty()) {
            state.search = state.search.substring(0, state.search.length() - 1);
        } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            toggle(state, state.search);
            // The search text is cleared after Enter whether or not the nick was valid.
            state.search = "";
        }
        return true;
    }

    boolean charTyped(RelationsState state, char chr, int modifiers) {
        if (state.picker.openTarget) return state.picker.charTyped(chr, modifiers);
        if (!state.searchFocused) return false;
        // Accepts printable characters only (no control codes below 32 and no DEL) up to 32
        // characters; rejected characters are still consumed.
        if (chr >= 32 && chr != 127 && state.search.length() < 32) state.search += chr;
        return true;
    }

    /** Adds the nick to the current list or takes it off, and reports it on the status line. */
    private static void toggle(RelationsState state, String raw) {
        String name = ChatNameUtil.normalizeNickCandidate(raw);
        // The list's display name is looked up by the mode's id, with the mode's fallback label as
        // the default.
        String list = ClickGuiI18n.tr("clickgui.settings.relations.online_picker.mode_name." + state.mode.id(), state.mode.fallbackLabel());
        // An invalid nick only sets the status; togglePlayerRelation returning true is reported as
        // an addition and false as a removal.
        if (!ChatNameUtil.isNickLike(name)) {
            state.setStatus(ClickGuiI18n.tr("clickgui.settings.relations.online_picker.invalid", "Invalid nick"));
        } else if (DefineTarget.togglePlayerRelation(state.mode, name)) {
            state.setStatus(ClickGuiI18n.tr("clickgui.settings.relations.online_picker.added", "Added %s as %s", name, list));
        } else {
            state.setStatus(ClickGuiI18n.tr("clickgui.settings.relations.online_picker.removed", "Removed %s from %s", name, list));
        }
    }
}
