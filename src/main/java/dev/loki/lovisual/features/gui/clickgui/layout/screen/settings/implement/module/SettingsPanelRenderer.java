/*
 * Draws the settings panel for one frame and advances its animations, writing the resulting
 * geometry back into the shared state. It first moves the open, pill and height animations toward
 * their targets. When fully closed it clears the context flags and stops. Otherwise it builds the
 * rows, places the panel, draws the chrome, then draws the rows one by one inside a clipped,
 * scrolled region. Along the way it rebuilds the hit list each frame.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.render.SettingRenderContext;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

final class SettingsPanelRenderer {
    private final SettingsPanelState state;
    private final SettingsPanelLayout layout;
    private final SettingsPanelChrome chrome;

    SettingsPanelRenderer(SettingsPanelState state, SettingsPanelLayout layout, SettingsPanelChrome chrome) {
        this.state = state;
        this.layout = layout;
        this.chrome = chrome;
    }

    /**
     * Edges count as inside, so a point exactly on the right or bottom border is a hit.
     */
    boolean inside(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * Blends each ARGB channel on its own, with t clamped to 0..1 first; for example 0xFF000000 to
     * 0xFFFFFFFF at t=0.5 gives 0xFF7F7F7F, because the int cast truncates 127.5.
     */
    int mixColor(int from, int to, float t) {
        t = Math.max(0.0F, Math.min(1.0F, t));
        int a = (int) (((from >>> 24) & 0xFF) * (1.0F - t) + ((to >>> 24) & 0xFF) * t);
        int r = (int) (((from >>> 16) & 0xFF) * (1.0F - t) + ((to >>> 16) & 0xFF) * t);
        int g = (int) (((from >>> 8) & 0xFF) * (1.0F - t) + ((to >>> 8) & 0xFF) * t);
        int b = (int) ((from & 0xFF) * (1.0F - t) + (to & 0xFF) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    void render(float menuX, float menuY, float menuW, float menuH, float mx, float my, float scale) {
        float dt = AnimationUtility.deltaTime();
        float openTargetValue = state.openTarget ? 1F : 0F;
        // The open animation uses rate 12 while opening and 13 while closing. The snap call is
        // given a 0.01 tolerance.
        state.openAnim = AnimationUtility.approach(state.openAnim, openTargetValue, dt, state.openTarget ? 12F : 13F);
        state.openAnim = AnimationUtility.snap(state.openAnim, openTargetValue, 0.01F);
        // The pill animation heads to 0 in ALL_ENABLED preview mode and to 1 in any other mode.
        float pillTarget = state.hudPreviewMode == HudPreviewMode.ALL_ENABLED ? 0F : 1F;
        state.pillActiveAnim = AnimationUtility.approach(state.pillActiveAnim, pillTarget, dt, 14F);
        state.pillActiveAnim = AnimationUtility.snap(state.pillActiveAnim, pillTarget, 0.002F);

        // Once the close animation has run down, it is forced to exactly 0. The HUD preview is
        // reset and both context flags are cleared, so the next open starts clean, and nothing is
        // drawn this frame.
        if (!state.openTarget && state.openAnim <= 0.001F) {
            state.openAnim = 0F;
            if (state.hudContext) {
                state.resetHudPreview();
                state.hudContext = false;
            }
            state.editorContext = false;
            return;
        }

        float panelScale = layout.panelScale(scale);
        state.lastSettingScale = layout.settingScale(panelScale);
        layout.buildRows(panelScale);

        // By default the panel sits 24 scaled units to the right of the menu and 4 below its top.
        // After a drag, the stored manual position is used instead.
        float panelW = 115F * panelScale;
        float baseY = menuY + 4F * panelScale;
        float baseX = menuX + menuW + 24F * panelScale;
        if (state.manualPos) {
            baseX = state.manualX;
            baseY = state.manualY;
        }

        state.hudExtraTop = state.hudContext ? 20F * panelScale : 0F;

        // Height is the rows plus a 28-unit header band, 5 units of bottom room and any HUD pill
        // space. For example, at scale 1 with 100 units of rows and no HUD pill, the target is
        // 133; the line below caps it at 240.
        float contentH = layout.totalRowsHeight() + (24F + 4F) * panelScale
                + 5F * panelScale
                + state.hudExtraTop;
        float targetH = AnimationUtility.clamp(contentH, 0F, 240F * panelScale);
        state.panelHeight = AnimationUtility.approach(state.panelHeight, targetH, dt, 14F);
        state.panelHeight = AnimationUtility.snap(state.panelHeight, targetH, 0.25F);

        float distanceProgress = AnimationUtility.easeInOutCubic(state.openAnim);
        float fadeProgress = AnimationUtility.easeInOutCubic(state.openAnim);
        // While dragging, the panel follows the mouse by the stored offsets. manualPos stays set
        // afterwards, so the dragged position is kept in later frames.
        if (state.dragging) {
            state.manualPos = true;
            state.manualX = mx + state.dragOffsetX;
            state.manualY = my + state.dragOffsetY;
            state.panelX = state.manualX;
            state.panelY = state.manualY;
        } else {
            state.panelX = baseX;
            state.panelY = baseY;
        }
        state.panelW = panelW;
        state.panelH = state.panelHeight;
        // The height counts as limited once it is within 0.25 scaled units of the 240-unit cap.
        state.limitedHeight = state.panelH >= 240F * panelScale - 0.25F * panelScale;

        SettingsGuiPalette palette = SettingsGuiPalette.current();

        // Everything up to the scrollbar is drawn inside the lifecycle warp pushed with the open
        // progress. The tooltip and hints below are drawn after this scope has closed.
        try (RenderWarpStack.Scope ignored = layout.pushLifecycleWarp(distanceProgress)) {
            int bgTl = LayoutRender2D.alpha(palette.panelBgLeft(), fadeProgress);
            int bgTr = LayoutRender2D.alpha(palette.panelBgRight(), fadeProgress);
            int bgBr = LayoutRender2D.alpha(SettingsGuiPalette.darken(palette.panelBgRight(), 0.08F), fadeProgress);
            int bgBl = LayoutRender2D.alpha(SettingsGuiPalette.darken(palette.panelBgLeft(), 0.05F), fadeProgress);
            int stroke = LayoutRender2D.alpha(palette.panelStroke(), fadeProgress);
            int line = LayoutRender2D.alpha(palette.panelDivider(), 0.52F * fadeProgress);
            int text = LayoutRender2D.alpha(palette.panelText(), fadeProgress);
            int mutedBase = LayoutRender2D.alpha(palette.panelMuted(), fadeProgress);

            String header = state.title;

            // The close button is 16x14, inset 6 units from the right edge and centred in the
            // 24-unit header. Its bounds are kept in the state for the input handler.
            state.closeW = 16F * panelScale;
            state.closeH = 14F * panelScale;
            state.closeX = state.panelX + state.panelW - state.closeW - 6F * panelScale;
            state.closeY = state.panelY + (24F * panelScale - state.closeH) * 0.5F;
            boolean closeHover = inside(mx, my, state.closeX, state.closeY, state.closeW, state.closeH);
            state.closeHoverAnim = AnimationUtility.approach(state.closeHoverAnim, closeHover ? 1F : 0F, dt, 10F);
            // On hover, the muted colour blends up to 70% of the way toward the text colour.
            int muted = mixColor(mutedBase, text, state.closeHoverAnim * 0.7F);
            chrome.renderMatteChrome(header, panelScale, bgTl, bgTr, bgBr, bgBl, stroke, line, text, muted, palette);

            float contentStartY = state.panelY + (24F + 4F) * panelScale;
            if (state.hudContext) {
                chrome.renderHudModePill(panelScale, text, muted, palette);
                contentStartY += state.hudExtraTop;
            }

            state.contentPadLeft = 6F * panelScale;
            state.contentPadRight = 13F * panelScale;
            float contentClipInset = 2.2F * panelScale;
            state.contentX = state.panelX + state.contentPadLeft;
            state.contentY = contentStartY + contentClipInset;
            state.contentW = Math.max(1F, state.panelW - state.contentPadLeft - state.contentPadRight);
            state.contentH = Math.max(0F, state.panelY + state.panelH - state.contentY - 7F * panelScale);
            // Scroll is a negative offset kept between -maxScroll and 0. For example, 300 units of
            // rows in a 200-unit view allow scrolling from -100 to 0; when everything fits, scroll
            // is pinned to 0.
            state.maxScroll = Math.max(0F, layout.totalRowsHeight() - state.contentH);
            state.scroll = AnimationUtility.clamp(state.scroll, -state.maxScroll, 0F);
            state.smoothedScroll = AnimationUtility.approach(state.smoothedScroll, state.scroll, dt, 14F);
            state.smoothedScroll = AnimationUtility.snap(state.smoothedScroll, state.scroll, 0.1F);

            // The hit list is rebuilt from scratch every frame, so input works against the
            // geometry of the most recent render.
            state.hits.clear();
            float rowsReveal = fadeProgress;

            boolean clipped = ScissorFunction.pushRaw(state.contentX, state.contentY, state.contentW, state.contentH);
            float y = state.contentY + state.smoothedScroll;

            for (SettingRow row : state.rows) {
                float sh = row.height() * rowsReveal;
                float gap = row.gap() * rowsReveal;
                // Rows that have shrunk to half a unit or less are neither drawn nor hit-tested,
                // but they still advance y by their scaled height and gap.
                if (sh <= 0.5F) {
                    y += sh + gap;
                    continue;
                }

                // The hit is recorded before the visibility test, so rows scrolled out of view
                // still get hit entries.
                state.hits.add(new SettingHit(row.setting(), state.contentX, y, state.contentW, sh, row.scale()));
                // Only rows that overlap the content area, with a one-unit margin, are drawn.
                if (y + sh >= state.contentY - 1F * panelScale && y <= state.contentY + state.contentH + 1F * panelScale) {
                    // A row whose own animation is at 0 is drawn 6 scaled units lower, sliding up
                    // as the animation reaches 1.
                    float slide = (1F - row.anim()) * 6F * panelScale;
                    boolean itemClip = ScissorFunction.pushRaw(state.contentX, y, state.contentW, sh);
                    try (SettingRenderContext.Scope ignoredSetting = SettingRenderContext.push(state.renderSurface, row.scale())) {
                        row.setting().render(state.contentX, y + slide, state.contentW, mx, my);
                    }
                    // Pending drawing is flushed while the row's scissor is still pushed. The
                    // scissor is only popped if the push reported success.
                    ClickGuiRenderer.flushRenderer();
                    if (itemClip) {
                        ScissorFunction.pop();
                    }
                }
                y += sh + gap;
            }

            // The same flush-then-pop order applies to the whole content clip, before the
            // scrollbar is drawn outside it.
            ClickGuiRenderer.flushRenderer();
            if (clipped) {
                ScissorFunction.pop();
            }
            chrome.renderScrollbar(panelScale, palette);
        }

        chrome.renderSettingTooltip(mx, my, panelScale, palette);
        chrome.renderHudEditorHints(menuX, menuY, menuW, menuH, panelScale, fadeProgress);
        chrome.renderSettingsPanelHints(menuX, menuY, menuW, menuH, panelScale, fadeProgress);
    }
}
