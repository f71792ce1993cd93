/*
 * Vertical scrollbar for a content area, holding a target scroll and a smoothed offset, both zero
 * or negative, where more negative means the content has moved further up. Each frame begin lays
 * out the track and thumb from the area and maxScroll, smooth clamps the target and eases the
 * offset toward it, and draw paints the bar. Input goes through wheel, press to start a drag,
 * dragToMouse while dragging, and release. begin places the thumb from the smoothed value of the
 * previous smooth call, and offset() is what the content should be shifted by.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.config.diff;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.helpers.util.SystemCursor;

public final class ConfigDiffScrollbar {
    private boolean visible;
    private boolean dragging;

    private float x;
    private float y;
    private float w;
    private float h;
    private float thumbY;
    private float thumbH;
    private float maxScroll;
    private float dragOffset;

    /**
     * Target scroll; wheel and dragging may push it anywhere, and smooth clamps it to [-maxScroll,
     * 0].
     */
    private float scroll;
    private float smoothed;

    public void reset() {
        scroll = 0f;
        smoothed = 0f;
        dragging = false;
    }

    public void release() {
        dragging = false;
    }

    public boolean visible() {
        return visible;
    }

    public boolean dragging() {
        return dragging;
    }

    public float offset() {
        return smoothed;
    }

    public boolean wheel(double amount) {
        // begin sets visible exactly when maxScroll > 0.5, so this refuses only when nothing can
        // scroll. One wheel step moves 20 units; the clamp is left to smooth.
        if (!visible && maxScroll <= 0.5f) return false;
        scroll += (float) (amount * 20.0);
        return true;
    }

    public boolean press(float mx, float my) {
        if (!hovered(mx, my)) return false;
        dragging = true;
        // Grabbing the thumb keeps the grab point under the cursor; pressing elsewhere on the
        // track centers the thumb on the cursor and jumps there at once.
        dragOffset = ClickGuiMath.insideRect(mx, my, x, thumbY, w, thumbH) ? my - thumbY : thumbH * 0.5f;
        dragToMouse(my);
        return true;
    }

    public void begin(float x, float y, float w, float h, float maxScroll, float scale) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        visible = maxScroll > 0.5f;
        this.maxScroll = Math.max(0f, maxScroll);

        // Hidden bars get zeroed geometry and drop any drag, so hovered and draw do nothing.
        if (!visible) {
            dragging = false;
            thumbH = 0f;
            thumbY = 0f;
            this.h = 0f;
            this.w = 0f;
            this.y = 0f;
            this.x = 0f;
            return;
        }

        // Track is 3 units wide, inset 1.5 from the right edge and 2 from the top and bottom.
        this.w = 3f * scale;
        this.x = x + w - this.w - 1.5f * scale;
        this.y = y + 2f * scale;
        this.h = Math.max(1f, h - 4f * scale);
        // Thumb height is the visible fraction of the track, at least 16 units; with h 100 and
        // maxScroll 300 it is 100 * 100 / 400 = 25.
        thumbH = Math.max(16f * scale, this.h * (this.h / (this.maxScroll + this.h)));

        // With smoothed at -150 of 300 the ratio is 0.5, so in that example thumbY is y + 75 * 0.5
        // = y + 37.5.
        float ratio = this.maxScroll <= 0f ? 0f : (-smoothed / this.maxScroll);
        thumbY = this.y + (this.h - thumbH) * AnimationUtility.clamp(ratio, 0f, 1f);
    }

    public void smooth() {
        scroll = ClickGuiMath.clamp(scroll, -maxScroll, 0f);
        // Easing is faster while dragging so the content follows the thumb closely; snap then sets
        // the offset equal to the target once they are close enough.
        smoothed = AnimationUtility.approach(smoothed, scroll, dragging ? 0.55f : 0.20f);
        smoothed = AnimationUtility.snap(smoothed, scroll, dragging ? 0.01f : 0.05f);
    }

    public void dragToMouse(float my) {
        if (!dragging) return;
        if (!visible || maxScroll <= 0f) return;

        float span = h - thumbH;
        // When the thumb fills almost the whole track there is no distance to map a drag onto.
        if (span <= 0.5f) return;

        float thumbTop = AnimationUtility.clamp(my - dragOffset, y, y + span);
        float ratio = (thumbTop - y) / span;
        // The thumb top maps linearly to the scroll range; at y it gives 0 and at y + span it
        // gives -maxScroll.
        scroll = -maxScroll * AnimationUtility.clamp(ratio, 0f, 1f);
    }

    public void draw(float scale, SettingsGuiPalette palette, float openAnim) {
        if (!visible) return;

        float mx = ClickGuiRenderer.getMouseX();
        float my = ClickGuiRenderer.getMouseY();
        if (hovered(mx, my) || dragging) {
            SystemCursor.set(SystemCursor.CursorType.SCROLL);
        }

        LayoutRender2D.roundedQuad(
                x,
                y,
                w,
                h,
                2f * scale,
                LayoutRender2D.alpha(palette.moduleScrollTrackA(), openAnim),
                LayoutRender2D.alpha(palette.moduleScrollTrackB(), openAnim),
                LayoutRender2D.alpha(palette.moduleScrollTrackB(), openAnim),
                LayoutRender2D.alpha(palette.moduleScrollTrackA(), openAnim)
        );
        LayoutRender2D.roundedQuad(
                x,
                thumbY,
                w,
                thumbH,
                2f * scale,
                LayoutRender2D.alpha(palette.moduleScrollHandleA(), openAnim),
                LayoutRender2D.alpha(palette.moduleScrollHandleB(), openAnim),
                LayoutRender2D.alpha(palette.moduleScrollHandleB(), openAnim),
                LayoutRender2D.alpha(palette.moduleScrollHandleA(), openAnim)
        );
    }

    /**
     * Horizontal space to reserve beside the content for the bar, or none when it is hidden.
     */
    public float gutter(float scale) {
        return visible ? 7f * scale : 0f;
    }

    private boolean hovered(float mx, float my) {
        if (!visible) return false;
        // The hit area is padded by 4 unscaled units on every side, so the thin track is easier to
        // grab.
        float pad = 4f;
        return ClickGuiMath.insideRect(mx, my, x - pad, y - pad, w + pad * 2f, h + pad * 2f);
    }
}
