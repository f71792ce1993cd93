package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderSurface;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the floating settings panel. In HUD context (a HUD widget's settings) the menu is
 * masked so the HUD shows, and the preview mode can narrow the HUD to the edited widget.
 */
final class SettingsPanelState {
    private static final String HUD_PREFIX = "hud:";

    final SettingRenderSurface renderSurface;
    final List<SettingHit> hits = new ArrayList<>();
    final List<SettingRow> rows = new ArrayList<>();
    List<Setting> source = List.of();
    String id;
    String title = "";
    HudPreviewMode hudPreviewMode = HudPreviewMode.ALL_ENABLED;
    boolean openTarget, hudContext, editorContext, manualPos, dragging, limitedHeight;
    float openAnim, pillActiveAnim, lastSettingScale = 1.0F, manualX, manualY, hudExtraTop, panelHeight;
    float dragOffsetX, dragOffsetY, panelX, panelY, panelW, panelH;
    float closeX, closeY, closeW, closeH, closeHoverAnim;
    float contentPadLeft, contentPadRight, contentX, contentY, contentW, contentH;
    float maxScroll, scroll, smoothedScroll;

    SettingsPanelState(SettingRenderSurface renderSurface) {
        this.renderSurface = renderSurface;
    }

    void open(String id, String title, List<Setting> source, boolean hudContext) {
        if (this.hudContext && (!hudContext || !id.equals(this.id))) resetHudPreview();
        this.id = id;
        this.title = title;
        this.source = source;
        this.hudContext = hudContext;
        this.editorContext = false;
        this.openTarget = true;
        this.scroll = 0.0F;
        this.smoothedScroll = 0.0F;
        if (hudContext) DraggableHudElementRegistry.setForceVisible(true);
    }

    void openEditor(String id, String title, List<Setting> source) {
        open(id, title, source, false);
        editorContext = true;
    }

    void close() {
        openTarget = false;
        dragging = false;
        if (hudContext) resetHudPreview();
    }

    boolean isActive() {
        return openTarget;
    }

    boolean shouldMaskMenu() {
        return openTarget && hudContext;
    }

    /** While a HUD widget is edited the menu is hidden, so it takes no input. */
    boolean blocksMenuInput() {
        return openTarget && hudContext;
    }

    void toggleHudPreview() {
        hudPreviewMode = hudPreviewMode == HudPreviewMode.ALL_ENABLED ? HudPreviewMode.ONLY_SELECTED : HudPreviewMode.ALL_ENABLED;
        boolean only = hudPreviewMode == HudPreviewMode.ONLY_SELECTED && id != null && id.startsWith(HUD_PREFIX);
        DraggableHudElementRegistry.setEditorWidgetId(only ? id.substring(HUD_PREFIX.length()) : null);
    }

    /** Shows every enabled HUD widget again and ends the forced HUD preview. */
    void resetHudPreview() {
        hudPreviewMode = HudPreviewMode.ALL_ENABLED;
        DraggableHudElementRegistry.setEditorWidgetId(null);
        DraggableHudElementRegistry.setForceVisible(false);
    }
}
