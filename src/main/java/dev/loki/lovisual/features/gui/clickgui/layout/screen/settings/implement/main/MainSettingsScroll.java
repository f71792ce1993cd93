/*
 * Tracks the vertical scroll of the settings panel and draws its scrollbar. scroll is the target
 * offset: zero at the top and negative further down. It is set by the wheel or by thumb dragging,
 * and clamped in layout. smoothed chases it each frame, and content is offset by smoothed. layout
 * must be called each frame before render, press or isHovered, because it recomputes the bar
 * geometry and visibility from the content height.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.main;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.helpers.util.SystemCursor;

final class MainSettingsScroll {
    private float scroll;
    private float smoothed;
    private boolean dragging;
    private boolean visible;
    private float sbX;
    private float sbY;
    private float sbW;
    private float sbH;
    private float thumbY;
    private float thumbH;
    private float maxScroll;
    private float dragOffset;

    void reset() {
        scroll = 0.0F;
        smoothed = 0.0F;
        dragging = false;
    }

    void addWheel(double amount) {
        // Each wheel unit moves 22, so amount -1 gives -22, further down; clamping waits until the
        // next layout.
        scroll += (float) (amount * 22.0);
    }

    float smoothed() {
        return smoothed;
    }

    boolean needsScrollbar() {
        return visible;
    }

    boolean press(float mx, float my, int button) {
        if (button != 0 || !isHovered(mx, my)) return false;
        dragging = true;
        // Grabbing the thumb keeps the grabbed point under the cursor; clicking the track centres
        // the thumb on the cursor.
        dragOffset = ClickGuiMath.insideRect(mx, my, sbX, thumbY, sbW, thumbH) ? my - thumbY : thumbH * 0.5F;
        scrollToMouse(my);
        return true;
    }

    void release(int button) {
        if (button == 0) dragging = false;
    }

    boolean isHovered(float mx, float my) {
        if (!visible) return false;
        float pad = 4.0F;
        return ClickGuiMath.insideRect(mx, my, sbX - pad, sbY - pad, sbW + pad * 2.0F, sbH + pad * 2.0F);
    }

    void layout(float rightX, float rightW, float contentY, float contentH, float totalH, float my, float scale) {
        float max = Math.max(0.0F, totalH - contentH);
        updateMetrics(max, totalH, contentY, contentH, rightX, rightW, scale);
        if (dragging) scrollToMouse(my);
        // Clamped to [-max, 0] after any drag, so wheel input past either end is discarded.
        scroll = ClickGuiMath.clamp(scroll, -max, 0.0F);
        smoothed = AnimationUtility.approach(smoothed, scroll, dragging ? 0.55F : 0.2F);
        // Easing is faster while dragging. snap then settles smoothed onto scroll within a
        // tolerance of 0.01 while dragging, or 0.05 otherwise.
        smoothed = AnimationUtility.snap(smoothed, scroll, dragging ? 0.01F : 0.05F);
    }

    private void updateMetrics(float max, float totalH, float contentY, float contentH, float rightX, float rightW, float scale) {
        visible = max > 0.0F && totalH > contentH + 0.5F;
        maxScroll = max;
        if (!visible) {
            dragging = false;
            thumbH = 0.0F;
            thumbY = 0.0F;
            sbH = 0.0F;
            sbW = 0.0F;
            sbY = 0.0F;
            sbX = 0.0F;
            return;
        }
        sbW = 4.0F * scale;
        sbX = rightX + rightW - 10.0F * scale;
        sbY = contentY;
        sbH = contentH;
        // Thumb size follows the visible fraction with an 18*scale minimum: content 100 of 400 at
        // scale 1 gives 25.
        thumbH = Math.max(18.0F * scale, sbH * (contentH / Math.max(contentH, totalH)));
        // This uses smoothed from the previous frame, so the thumb follows the animated position
        // rather than the target.
        float ratio = maxScroll <= 0.0F ? 0.0F : -smoothed / maxScroll;
        thumbY = sbY + (sbH - thumbH) * AnimationUtility.clamp(ratio, 0.0F, 1.0F);
    }

    private void scrollToMouse(float my) {
        if (!visible || maxScroll <= 0.0F) return;
        float span = sbH - thumbH;
        if (span <= 0.5F) return;
        // Example: bar 100 tall, thumb 25, span 75, maxScroll 300; a thumb top 30 below sbY gives
        // ratio 0.4 and scroll -120.
        float thumbTop = AnimationUtility.clamp(my - dragOffset, sbY, sbY + span);
        float ratio = (thumbTop - sbY) / span;
        scroll = -maxScroll * AnimationUtility.clamp(ratio, 0.0F, 1.0F);
    }

    void render(float scale, SettingsGuiPalette palette) {
        if (!visible) return;
        float mx = ClickGuiRenderer.getMouseX();
        float my = ClickGuiRenderer.getMouseY();
        if (isHovered(mx, my) || dragging) SystemCursor.set(SystemCursor.CursorType.SCROLL);
        LayoutRender2D.roundedQuad(sbX, sbY, sbW, sbH, 2.0F * scale, palette.moduleScrollTrackA(), palette.moduleScrollTrackB(), palette.moduleScrollTrackB(), palette.moduleScrollTrackA());
        LayoutRender2D.roundedQuad(sbX, thumbY, sbW, thumbH, 2.0F * scale, palette.moduleScrollHandleA(), palette.moduleScrollHandleB(), palette.moduleScrollHandleB(), palette.moduleScrollHandleA());
    }

}
