/*
 * Draws the side panel's decoration around the settings rows: a blurred, gradient-filled rounded
 * frame with a header title and close icon, the HUD preview pill, the scrollbar, the hovered
 * setting's tooltip and the bottom-left hint lines. Every method reads positions from the shared
 * SettingsPanelState, so the panel, close-button, content and scroll fields must already hold this
 * frame's layout before these run. The pill rectangle comes from SettingsPanelLayout, so drawing
 * and clicking use the same box. The tooltip walks the row hits recorded in the state. The two
 * hint methods exclude each other: one runs only in HUD context, the other only outside it.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.gui.clickgui.util.tooltip.ClickGuiHintOverlay;
import dev.loki.lovisual.features.gui.clickgui.util.tooltip.SettingTooltip;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;

/**
 * Frame, header, close button, HUD preview pill, scrollbar, tooltip and hints of the side panel.
 */
final class SettingsPanelChrome {
    private final SettingsPanelState state;
    private final SettingsPanelLayout layout;

    SettingsPanelChrome(SettingsPanelState state, SettingsPanelLayout layout) {
        this.state = state;
        this.layout = layout;
    }

    void renderMatteChrome(String header, float scale, int bgTl, int bgTr, int bgBr, int bgBl, int stroke, int line,
                           int text, int muted, SettingsGuiPalette palette) {
        // Blur, fill and stroke share this 6-unit corner radius and are drawn in that order, so
        // the gradient lies over the blur and the outline over both; the four fill colours go to
        // the corners clockwise from top-left.
        float r = 6.0F * scale;
        ClickGuiRenderer.drawBlur(state.panelX, state.panelY, state.panelW, state.panelH, r, palette.panelBlurTint(), 0.8F);
        LayoutRender2D.roundedQuad(state.panelX, state.panelY, state.panelW, state.panelH, r, bgTl, bgTr, bgBr, bgBl);
        LayoutRender2D.roundedStroke(state.panelX, state.panelY, state.panelW, state.panelH, r, 0.5F * scale, stroke);
        float size = 8.0F * scale;
        // The title may use the width from the panel's left edge to the close button, less 8 units
        // of left padding and 4 units of gap, so a long header is shortened instead of running
        // under the icon; a null header becomes empty.
        String title = ClickGuiRenderer.fitText(ClickGuiRenderer.getInterMedium(), header == null ? "" : header, size,
                state.closeX - state.panelX - 12.0F * scale);
        // Centres the text vertically inside the 24-unit header band, e.g. at scale 1 with a text
        // height of 6 the text top lands 9 units below the panel top.
        float ty = state.panelY + (24.0F * scale - ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), size)) * 0.5F;
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), title, state.panelX + 8.0F * scale, ty, size, text, false);
        float icon = 7.0F * scale;
        Renderer2D.COLOR.svg("x", state.closeX + (state.closeW - icon) * 0.5F, state.closeY + (state.closeH - icon) * 0.5F,
                icon, icon, SvgRenderOptions.overrideColor(muted));
        // Half-unit separator under the header, inset 6 units on each side; its offset of 24 units
        // matches the header height that SettingsPanelInput uses to start a drag.
        LayoutRender2D.rect(state.panelX + 6.0F * scale, state.panelY + 24.0F * scale, state.panelW - 12.0F * scale, 0.5F * scale, line);
    }

    void renderHudModePill(float scale, int text, int muted, SettingsGuiPalette palette) {
        float[] r = layout.hudPillRect(scale);
        // A corner radius of half the height makes a capsule; fill and label colour both follow
        // pillActiveAnim from 0 to 1, so the pill and its text brighten together.
        int fill = SettingsGuiPalette.mix(palette.panelPillBase(), palette.panelPillActive(), state.pillActiveAnim);
        LayoutRender2D.roundedQuad(r[0], r[1], r[2], r[3], r[3] * 0.5F, fill, fill, fill, fill);
        String label = state.hudPreviewMode == HudPreviewMode.ALL_ENABLED
                ? ClickGuiI18n.tr("clickgui.settings.panel.preview_all", "Preview: all widgets")
                : ClickGuiI18n.tr("clickgui.settings.panel.preview_only", "Preview: this widget");
        float size = 6.5F * scale;
        float ty = r[1] + (r[3] - ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterRegular(), size)) * 0.5F;
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), label, r[0] + 7.0F * scale, ty, size,
                SettingsGuiPalette.mix(muted, text, state.pillActiveAnim), false);
    }

    void renderScrollbar(float scale, SettingsGuiPalette palette) {
        // Returns early when there is nothing to scroll or no content area, which also keeps
        // maxScroll out of the divisor below.
        if (state.maxScroll <= 0.5F || state.contentH <= 0.0F) return;
        float w = 3.0F * scale;
        float x = state.panelX + state.panelW - w - 4.0F * scale;
        // Thumb length is the visible share of the whole content, with a 16-unit minimum; e.g. at
        // scale 1, contentH 100 and maxScroll 100 give 100 × 100 / 200 = 50.
        float thumbH = Math.max(16.0F * scale, state.contentH * (state.contentH / (state.contentH + state.maxScroll)));
        // smoothedScroll is 0 at the top and negative when scrolled down, so its negated ratio
        // runs from 0 to 1; with the numbers above and smoothedScroll -50 the thumb sits 25 units
        // below contentY.
        float thumbY = state.contentY + (state.contentH - thumbH) * ClickGuiMath.clamp(-state.smoothedScroll / state.maxScroll, 0.0F, 1.0F);
        LayoutRender2D.roundedQuad(x, state.contentY, w, state.contentH, w * 0.5F, palette.panelScrollTrackA(), palette.panelScrollTrackB(), palette.panelScrollTrackB(), palette.panelScrollTrackA());
        LayoutRender2D.roundedQuad(x, thumbY, w, thumbH, w * 0.5F, palette.panelScrollHandleA(), palette.panelScrollHandleB(), palette.panelScrollHandleB(), palette.panelScrollHandleA());
    }

    /** The description of the row under the cursor, while the panel is fully open. */
    void renderSettingTooltip(float mx, float my, float scale, SettingsGuiPalette palette) {
        // No tooltip while the panel is closing, until the open animation is nearly finished, or
        // during a header drag.
        if (!state.openTarget || state.openAnim < 0.99F || state.dragging) return;
        // Rows can extend past the content area, so the cursor must be inside it before any row is
        // tested; this keeps tooltips off the header.
        if (!ClickGuiMath.insideRect(mx, my, state.contentX, state.contentY, state.contentW, state.contentH)) return;
        for (SettingHit hit : state.hits) {
            if (ClickGuiMath.insideRect(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) {
                // The first matching row wins; the tooltip is anchored at that row's bottom edge
                // and drawn at half the panel scale.
                SettingTooltip.render(hit.setting(), mx, my, hit.y() + hit.h(), scale * 0.5F, palette);
                return;
            }
        }
    }

    void renderHudEditorHints(float menuX, float menuY, float menuW, float menuH, float scale, float fade) {
        // Only in HUD context, while the panel is open and hints are enabled in the main config;
        // these lines mention the preview pill, which exists only in that context.
        if (!state.hudContext || !state.openTarget || !MainConfig.get().isClickGuiHintsEnabled()) return;
        ClickGuiHintOverlay.renderBottomLeft(menuX, menuY, menuW, menuH, scale, fade,
                ClickGuiI18n.tr("clickgui.hints.panel.drag", "Drag the header - move panel"),
                ClickGuiI18n.tr("clickgui.hints.panel.preview", "Pill - preview this widget only"),
                ClickGuiI18n.tr("clickgui.hints.panel.close", "Esc - close settings"));
    }

    void renderSettingsPanelHints(float menuX, float menuY, float menuW, float menuH, float scale, float fade) {
        // Counterpart of the HUD hints for ordinary settings, with the scroll hint in place of the
        // pill hint.
        if (state.hudContext || !state.openTarget || !MainConfig.get().isClickGuiHintsEnabled()) return;
        ClickGuiHintOverlay.renderBottomLeft(menuX, menuY, menuW, menuH, scale, fade,
                ClickGuiI18n.tr("clickgui.hints.panel.drag", "Drag the header - move panel"),
                ClickGuiI18n.tr("clickgui.hints.panel.scroll", "Wheel - scroll settings"),
                ClickGuiI18n.tr("clickgui.hints.panel.close", "Esc - close settings"));
    }
}
