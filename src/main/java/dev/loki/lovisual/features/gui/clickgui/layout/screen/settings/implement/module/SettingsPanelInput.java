/*
 * Routes mouse and keyboard events to the side panel, using the geometry and row hits that the
 * last frame left in SettingsPanelState. A click inside the open panel is tried in a fixed order:
 * close button, HUD preview pill (HUD context only), header drag, then the setting rows, and it is
 * always consumed. Keys and typed characters go to the settings in source order, and Esc counts as
 * close only when no setting takes it.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderContext;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;

import org.lwjgl.glfw.GLFW;

/**
 * Input of the side panel: close button, HUD preview pill, header drag, rows, wheel and keys.
 * Everything inside the open panel is consumed.
 */
final class SettingsPanelInput {
    private final SettingsPanelState state;
    private final SettingsPanelLayout layout;

    SettingsPanelInput(SettingsPanelState state, SettingsPanelLayout layout) {
        this.state = state;
        this.layout = layout;
    }

    boolean mouseClicked(float mx, float my, int button, float scale) {
        if (!state.openTarget) return false;
        // Header height and pill box are derived from the panel scale here, the same way they are
        // when drawn.
        float panelScale = layout.panelScale(scale);
        if (!ClickGuiMath.insideRect(mx, my, state.panelX, state.panelY, state.panelW, state.panelH)) return false;
        if (button == 0 && ClickGuiMath.insideRect(mx, my, state.closeX, state.closeY, state.closeW, state.closeH)) {
            state.close();
            return true;
        }
        float[] pill = layout.hudPillRect(panelScale);
        if (button == 0 && state.hudContext && ClickGuiMath.insideRect(mx, my, pill[0], pill[1], pill[2], pill[3])) {
            state.toggleHudPreview();
            return true;
        }
        // The pill is tested first because it sits just below the header. A left press in the top
        // 24 units starts a drag and stores the panel-to-cursor offset, so the panel keeps its
        // position relative to the cursor instead of jumping to it.
        if (button == 0 && my <= state.panelY + 24.0F * panelScale) {
            state.dragging = true;
            state.dragOffsetX = state.panelX - mx;
            state.dragOffsetY = state.panelY - my;
            return true;
        }
        // Every row receives either mouseClicked or mouseClickedOutside, so a setting can lose
        // focus when another row is clicked; a click over a row that extends outside the content
        // area counts as outside.
        boolean inContent = ClickGuiMath.insideRect(mx, my, state.contentX, state.contentY, state.contentW, state.contentH);
        for (SettingHit hit : state.hits) {
            // The render context is pushed with the row's own scale, so the setting tests the
            // click against the same geometry it was drawn with.
            try (SettingRenderContext.Scope ignored = SettingRenderContext.push(state.renderSurface, hit.scale())) {
                if (inContent && ClickGuiMath.insideRect(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                    hit.setting().mouseClicked(mx, my, button);
                } else {
                    hit.setting().mouseClickedOutside(mx, my, button);
                }
            }
        }
        return true;
    }

    boolean mouseReleased(float mx, float my, int button) {
        // Any left release ends a drag, and every setting in the source list receives the release
        // even when the panel is closed, so a press begun on a setting can always finish.
        if (button == 0) state.dragging = false;
        try (SettingRenderContext.Scope ignored = SettingRenderContext.push(state.renderSurface, state.lastSettingScale)) {
            for (Setting setting : state.source) setting.mouseReleased(mx, my, button);
        }
        return state.openTarget;
    }

    boolean mouseScrolled(float mx, float my, double amount) {
        if (!state.openTarget || !ClickGuiMath.insideRect(mx, my, state.panelX, state.panelY, state.panelW, state.panelH)) return false;
        for (SettingHit hit : state.hits) {
            // A row under the cursor that uses the wheel itself takes the event; otherwise the
            // panel scrolls 20 units per notch, e.g. an amount of -1 adds -20.
            if (ClickGuiMath.insideRect(mx, my, hit.x(), hit.y(), hit.w(), hit.h()) && hit.setting().mouseScrolled(mx, my, amount)) return true;
        }
        state.scroll += (float) amount * 20.0F;
        return true;
    }

    /** Settings get the key first; Esc otherwise closes the panel. */
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!state.openTarget) return false;
        // The first setting that consumes the key stops the loop, so a setting can take Esc before
        // the panel uses it to close.
        for (Setting setting : state.source) {
            if (setting.keyPressed(keyCode, scanCode, modifiers)) return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            state.close();
            return true;
        }
        return false;
    }

    boolean charTyped(char chr, int modifiers) {
        if (!state.openTarget) return false;
        for (Setting setting : state.source) {
            if (setting.charTyped(chr, modifiers)) return true;
        }
        return false;
    }
}
