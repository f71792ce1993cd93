/*
 * Keeps the vertical scroll offset and a draggable scrollbar for a scrollable list. `scroll` is
 * the target offset, clamped between -maxScroll and 0, and `smoothedScroll` eases toward it on
 * each `clampAndSmooth` call. `updateMetrics` derives the track and thumb geometry from
 * `smoothedScroll`, and `renderScrollbar` calls it before drawing. `press` starts a drag and jumps
 * the offset, `dragIfNeeded` follows the mouse while dragging, and `release` ends the drag. Hit
 * tests read the geometry stored by the last `updateMetrics`, so they only match what was last
 * drawn.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.relations;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.helpers.util.SystemCursor;

final class OnlinePickerScroll {
    /**
     * Target offset: 0 shows the top of the list, and more negative values move the content
     * further up.
     */
    float scroll;
    /**
     * Displayed offset; the thumb position is derived from this value, not from `scroll`.
     */
    float smoothedScroll;
    boolean draggingScrollbar;
    boolean scrollbarVisible;
    float scrollbarX;
    float scrollbarY;
    float scrollbarW;
    float scrollbarH;
    float scrollbarThumbY;
    float scrollbarThumbH;
    float scrollbarMaxScroll;
    float scrollbarDragOffset;

    void reset() {
        this.scroll = 0.0F;
        this.smoothedScroll = 0.0F;
        this.draggingScrollbar = false;
    }

    void clampAndSmooth(float maxScroll) {
        this.scroll = ClickGuiMath.clamp(this.scroll, -maxScroll, 0.0F);
        // A faster approach rate while dragging keeps the content close behind the cursor, and
        // `snap` then settles the value once it is within the threshold.
        this.smoothedScroll = AnimationUtility.approach(this.smoothedScroll, this.scroll, this.draggingScrollbar ? 0.55F : 0.22F);
        this.smoothedScroll = AnimationUtility.snap(this.smoothedScroll, this.scroll, this.draggingScrollbar ? 0.01F : 0.05F);
    }

    void addScroll(float amount) {
        this.scroll += amount;
    }

    void updateMetrics(float x, float y, float w, float h, float maxScroll, float scale) {
        // With less than half a unit of overflow the bar is hidden, its geometry is zeroed and any
        // drag is cancelled.
        this.scrollbarVisible = maxScroll > 0.5F;
        this.scrollbarMaxScroll = Math.max(0.0F, maxScroll);
        if (!this.scrollbarVisible) {
            this.draggingScrollbar = false;
            this.scrollbarX = 0.0F;
            this.scrollbarY = 0.0F;
            this.scrollbarW = 0.0F;
            this.scrollbarH = 0.0F;
            this.scrollbarThumbY = 0.0F;
            this.scrollbarThumbH = 0.0F;
            return;
        }
        this.scrollbarW = 3.0F * scale;
        this.scrollbarX = x + w - this.scrollbarW - 2.0F * scale;
        this.scrollbarY = y + 3.0F * scale;
        this.scrollbarH = Math.max(1.0F, h - 6.0F * scale);
        // Thumb length follows the visible share of the content, with a minimum size
        this.scrollbarThumbH = Math.max(18.0F * scale, this.scrollbarH * (this.scrollbarH / (this.scrollbarMaxScroll + this.scrollbarH)));
        // Example: a maxScroll of 200 and a smoothedScroll of -50 give a ratio of 0.25, placing
        // the thumb a quarter of the way along the free track.
        float ratio = this.scrollbarMaxScroll <= 0.0F ? 0.0F : (-this.smoothedScroll) / this.scrollbarMaxScroll;
        this.scrollbarThumbY = this.scrollbarY + (this.scrollbarH - this.scrollbarThumbH) * AnimationUtility.clamp(ratio, 0.0F, 1.0F);
    }

    boolean isHovered(float mx, float my) {
        if (!this.scrollbarVisible) return false;
        // Widens the hit area by 4 unscaled units on each side, so the thin bar is easier to grab.
        float pad = 4.0F;
        return ClickGuiMath.insideRect(mx, my, this.scrollbarX - pad, this.scrollbarY - pad, this.scrollbarW + pad * 2.0F, this.scrollbarH + pad * 2.0F);
    }

    void scrollToMouse(float my) {
        if (!this.scrollbarVisible || this.scrollbarMaxScroll <= 0.0F) return;
        float span = this.scrollbarH - this.scrollbarThumbH;
        // A near-zero span would make the ratio below unstable, so the offset is left unchanged.
        if (span <= 0.5F) return;
        // Subtracting the drag offset keeps the grabbed point of the thumb under the cursor. A
        // thumb top halfway along the span gives scroll = -maxScroll / 2.
        float top = AnimationUtility.clamp(my - this.scrollbarDragOffset, this.scrollbarY, this.scrollbarY + span);
        float ratio = (top - this.scrollbarY) / span;
        this.scroll = -this.scrollbarMaxScroll * AnimationUtility.clamp(ratio, 0.0F, 1.0F);
    }

    boolean press(float mx, float my, int button) {
        // Only button 0 inside the padded bar starts a drag; any other press returns false so the
        // caller can handle it.
        if (button != 0 || !isHovered(mx, my)) return false;
        this.draggingScrollbar = true;
        // Grabbing the thumb keeps the grab point; clicking the track centres the thumb on the cursor
        this.scrollbarDragOffset = ClickGuiMath.insideRect(mx, my, this.scrollbarX, this.scrollbarThumbY, this.scrollbarW, this.scrollbarThumbH)
                ? my - this.scrollbarThumbY
                : this.scrollbarThumbH * 0.5F;
        this.scrollToMouse(my);
        return true;
    }

    void release(int button) {
        if (button == 0) this.draggingScrollbar = false;
    }

    void dragIfNeeded() {
        // Reads the mouse Y from the renderer on each call, so the drag also follows the mouse
        // between input events.
        if (this.draggingScrollbar) this.scrollToMouse(ClickGuiRenderer.getMouseY());
    }

    void renderScrollbar(float x, float y, float w, float h, float maxScroll, float scale, SettingsGuiPalette palette, float opacity) {
        this.updateMetrics(x, y, w, h, maxScroll, scale);
        if (!this.scrollbarVisible) return;
        // The scroll cursor stays set during a drag even when the mouse leaves the bar.
        if (isHovered(ClickGuiRenderer.getMouseX(), ClickGuiRenderer.getMouseY()) || draggingScrollbar) {
            SystemCursor.set(SystemCursor.CursorType.SCROLL);
        }
        // The track and the thumb use their palette's A and B colours in A, B, B, A corner order,
        // each faded by the panel opacity.
        LayoutRender2D.roundedQuad(this.scrollbarX, this.scrollbarY, this.scrollbarW, this.scrollbarH, 2.0F * scale, fade(palette.panelScrollTrackA(), opacity), fade(palette.panelScrollTrackB(), opacity), fade(palette.panelScrollTrackB(), opacity), fade(palette.panelScrollTrackA(), opacity));
        LayoutRender2D.roundedQuad(this.scrollbarX, this.scrollbarThumbY, this.scrollbarW, this.scrollbarThumbH, 2.0F * scale, fade(palette.panelScrollHandleA(), opacity), fade(palette.panelScrollHandleB(), opacity), fade(palette.panelScrollHandleB(), opacity), fade(palette.panelScrollHandleA(), opacity));
    }

    static int fade(int c, float o) {
        // Opacity is clamped to 0..1 before it scales the colour's alpha.
        return LayoutRender2D.alpha(c, AnimationUtility.clamp01(o));
    }
}
