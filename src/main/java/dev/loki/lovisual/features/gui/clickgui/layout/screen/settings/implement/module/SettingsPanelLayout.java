package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;

/**
 * Scales, rows and open/close motion of the side panel.
 */
final class SettingsPanelLayout {
    private final SettingsPanelState state;

    SettingsPanelLayout(SettingsPanelState state) {
        this.state = state;
    }

    float panelScale(float menuScale) {
        return menuScale;
    }

    /** Never below 1; e.g. a panel scale of 2 gives 1.32. */
    float settingScale(float panelScale) {
        return Math.max(1.0F, panelScale * 0.66F);
    }

    /**
     * Advances each setting's visibility animation once and lays the visible ones out; a row fading
     * out keeps shrinking space until its animation is at 0.01 or below. Rows are sized on the
     * panel's surface and scale, as they are drawn.
     */
    void buildRows(float panelScale) {
        state.rows.clear();
        try (SettingRenderContext.Scope ignored = SettingRenderContext.push(state.renderSurface, state.lastSettingScale)) {
            for (Setting setting : state.source) {
                float anim = setting.updateVisibilityAnim();
                if (!setting.isVisibilityTargetVisible() && anim <= 0.01F) continue;
                state.rows.add(new SettingRow(setting, anim, setting.getHeight() * anim, 4.0F * panelScale * anim, state.lastSettingScale));
            }
        }
    }

    float totalRowsHeight() {
        float total = 0.0F;
        for (SettingRow row : state.rows) total += row.height() + row.gap();
        return total;
    }

    /** The HUD preview pill under the header: {x, y, w, h}. */
    float[] hudPillRect(float scale) {
        return new float[]{state.panelX + 6.0F * scale, state.panelY + 26.0F * scale, state.panelW - 12.0F * scale, 14.0F * scale};
    }

    RenderWarpStack.Scope pushLifecycleWarp(float progress) {
        if (progress >= 0.999F) return Renderer2D.pushWarp(null);
        return Renderer2D.pushPerspectiveWarp(state.panelX, state.panelY, state.panelW, state.panelH,
                0.0F, 0.0F, 0.0F, 3.6F, 0.8F, 0.9F + 0.1F * progress);
    }
}
