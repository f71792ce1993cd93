/*
 * Holds the vertical scroll offset for the Themes tab body, a smoothed copy of it for drawing, and
 * a draggable scrollbar. Each frame, updateMetrics lays out the track and thumb from the smoothed
 * offset. smooth clamps the raw offset and eases the smoothed one toward it. press and
 * scrollToMouse turn a mouse y position into a new raw offset. The offset runs from 0 (top) down
 * to -maxScroll.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.theme;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.helpers.util.SystemCursor;

/**
 * Scroll + drag + custom scrollbar state for the Themes tab body area.
 */
final class ThemeScrollState {

    /**
     * Raw target offset. addDelta can push it out of range; the next smooth call clamps it to
     * [-maxScroll, 0].
     */
    private float scroll;
    /**
     * Eased toward scroll on each smooth call; it places the thumb and is what smoothed() returns.
     */
    private float smoothedScroll;
    private boolean visible;
    private boolean dragging;
    private float x;
    private float y;
    private float w;
    private float h;
    private float thumbY;
    private float thumbH;
    private float maxScroll;
    /**
     * Distance from the thumb's top to the grab point, kept during a drag so the thumb does not
     * jump under the cursor.
     */
    private float dragOffset;

    void reset() {
        this.scroll = 0.0f;
        this.smoothedScroll = 0.0f;
        this.dragging = false;
    }

    void addDelta(float delta) {
        this.scroll += delta;
    }

    boolean press(float mx, float my, int button) {
        if (button != 0 || !this.hovered(mx, my)) return false;
        this.dragging = true;
        // A press on the thumb keeps the grab point; a press elsewhere on the track centres the
        // thumb on the cursor, and scrollToMouse then jumps to that spot at once.
        this.dragOffset = ClickGuiMath.insideRect(mx, my, this.x, this.thumbY, this.w, this.thumbH)
                ? my - this.thumbY
                : this.thumbH * 0.5f;
        this.scrollToMouse(my);
        return true;
    }

    void release(int button) {
        if (button == 0) this.dragging = false;
    }

    void updateMetrics(float shellX, float menuY, float menuH, float bodyH, float contentH, float maxScroll, float scale) {
        // Needs real overflow: contentH must exceed bodyH by more than half a unit.
        this.visible = maxScroll > 0.0f && contentH > bodyH + 0.5f;
        this.maxScroll = Math.max(0.0f, maxScroll);
        if (!this.visible) {
            this.dragging = false;
            this.thumbH = 0.0f;
            this.thumbY = 0.0f;
            this.h = this.w = this.y = this.x = 0.0f;
            return;
        }
        this.w = 4.0f * scale;
        // Sums to shellX + 415 * scale - w.
        this.x = shellX + 400.0f * scale - 35.0f * scale - this.w + 50.0f * scale;
        this.y = menuY + 33.0f * scale;
        this.h = menuH - 58.0f * scale;
        // Thumb size follows the visible fraction of the content, with a minimum of 20 * scale.
        // For example, h = 200, bodyH = 100 and contentH = 400 give 50.
        this.thumbH = Math.max(20.0f * scale, this.h * (bodyH / contentH));
        // smoothedScroll = -50 with maxScroll = 200 gives progress 0.25, so the thumb sits a
        // quarter of the way down the free track.
        float progress = this.maxScroll <= 0.0f ? 0.0f : -this.smoothedScroll / this.maxScroll;
        this.thumbY = this.y + (this.h - this.thumbH) * AnimationUtility.clamp(progress, 0.0f, 1.0f);
    }

    void smooth() {
        this.scroll = ClickGuiMath.clamp(this.scroll, -this.maxScroll, 0.0f);
        // Easing is faster (0.55 vs 0.2) and the snap threshold tighter while dragging, so the
        // content follows the thumb closely.
        this.smoothedScroll = AnimationUtility.approach(this.smoothedScroll, this.scroll, this.dragging ? 0.55f : 0.2f);
        this.smoothedScroll = AnimationUtility.snap(this.smoothedScroll, this.scroll, this.dragging ? 0.01f : 0.05f);
    }

    boolean hovered(float mx, float my) {
        if (!this.visible) return false;
        // The pad is fixed and does not scale with the UI.
        float pad = 4.0f;
        return ClickGuiMath.insideRect(mx, my, this.x - pad, this.y - pad, this.w + pad * 2.0f, this.h + pad * 2.0f);
    }

    void scrollToMouse(float my) {
        if (!this.visible || this.maxScroll <= 0.0f) return;
        float track = this.h - this.thumbH;
        // Skips near-zero tracks so the division below stays finite.
        if (track <= 0.5f) return;
        float thumb = AnimationUtility.clamp(my - this.dragOffset, this.y, this.y + track);
        // Example: track = 150 with the thumb top at y + 75 gives 0.5, so scroll = -maxScroll / 2.
        this.scroll = -this.maxScroll * AnimationUtility.clamp((thumb - this.y) / track, 0.0f, 1.0f);
    }

    void render(float scale, SettingsGuiPalette palette) {
        if (!this.visible) return;
        float mx = ClickGuiRenderer.getMouseX();
        float my = ClickGuiRenderer.getMouseY();
        if (this.hovered(mx, my) || this.dragging) SystemCursor.set(SystemCursor.CursorType.SCROLL);
        LayoutRender2D.roundedQuad(this.x, this.y, this.w, this.h, 2.0f * scale,
                palette.moduleScrollTrackA(), palette.moduleScrollTrackB(),
                palette.moduleScrollTrackB(), palette.moduleScrollTrackA());
        // The thumb is drawn after the track so it sits on top.
        LayoutRender2D.roundedQuad(this.x, this.thumbY, this.w, this.thumbH, 2.0f * scale,
                palette.moduleScrollHandleA(), palette.moduleScrollHandleB(),
                palette.moduleScrollHandleB(), palette.moduleScrollHandleA());
    }

    float smoothed() { return this.smoothedScroll; }
    boolean dragging() { return this.dragging; }
    boolean isVisible() { return this.visible; }
}
