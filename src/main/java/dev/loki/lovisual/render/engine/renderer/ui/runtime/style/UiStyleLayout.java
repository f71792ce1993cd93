/*
 * Holds a style's layout properties in immutable form. A mutable nested State is filled first and
 * then passed to the constructor, which copies each field once. Sizes and offsets are boxed Floats
 * where null means unset, while padding, margin, gap and grow are primitive floats that default to
 * zero. The paddingX/paddingY and marginX/marginY helpers return summed totals per axis.
 * resolveWidth and resolveHeight take the explicit size, or a caller-supplied fallback when none
 * is set, and clamp the result to the optional min and max bounds.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.style;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.style.token.UiAlign;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.style.token.UiJustify;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.style.token.UiOverflow;

final class UiStyleLayout {
    /**
     * Mutable builder handed to the constructor. Fields left untouched keep Java defaults (null,
     * 0, false), except align and justify, which start at START, and overflow, which starts at
     * VISIBLE.
     */
    static final class State {
        /**
         * Null means no explicit size, so resolveWidth and resolveHeight fall back to the caller's
         * value.
         */
        Float width;
        Float height;
        Float minWidth;
        Float minHeight;
        Float maxWidth;
        Float maxHeight;
        float paddingLeft;
        float paddingTop;
        float paddingRight;
        float paddingBottom;
        float marginLeft;
        float marginTop;
        float marginRight;
        float marginBottom;
        float gap;
        float grow;
        boolean absolute;
        /**
         * Null means no offset was set, as opposed to an offset of zero.
         */
        Float offsetX;
        Float offsetY;
        UiAlign align = UiAlign.START;
        UiJustify justify = UiJustify.START;
        UiOverflow overflow = UiOverflow.VISIBLE;
    }

    private final Float width;
    private final Float height;
    private final Float minWidth;
    private final Float minHeight;
    private final Float maxWidth;
    private final Float maxHeight;
    private final float paddingLeft;
    private final float paddingTop;
    private final float paddingRight;
    private final float paddingBottom;
    private final float marginLeft;
    private final float marginTop;
    private final float marginRight;
    private final float marginBottom;
    private final float gap;
    private final float grow;
    private final boolean absolute;
    private final Float offsetX;
    private final Float offsetY;
    private final UiAlign align;
    private final UiJustify justify;
    private final UiOverflow overflow;

    /**
     * Copies every field from the State, so editing that State afterwards does not change this
     * instance. Floats and enum constants are immutable, so sharing their references keeps the
     * result fixed.
     */
    UiStyleLayout(State state) {
        this.width = state.width;
        this.height = state.height;
        this.minWidth = state.minWidth;
        this.minHeight = state.minHeight;
        this.maxWidth = state.maxWidth;
        this.maxHeight = state.maxHeight;
        this.paddingLeft = state.paddingLeft;
        this.paddingTop = state.paddingTop;
        this.paddingRight = state.paddingRight;
        this.paddingBottom = state.paddingBottom;
        this.marginLeft = state.marginLeft;
        this.marginTop = state.marginTop;
        this.marginRight = state.marginRight;
        this.marginBottom = state.marginBottom;
        this.gap = state.gap;
        this.grow = state.grow;
        this.absolute = state.absolute;
        this.offsetX = state.offsetX;
        this.offsetY = state.offsetY;
        this.align = state.align;
        this.justify = state.justify;
        this.overflow = state.overflow;
    }

    Float width() {
        return width;
    }

    Float height() {
        return height;
    }

    Float minWidth() {
        return minWidth;
    }

    Float minHeight() {
        return minHeight;
    }

    Float maxWidth() {
        return maxWidth;
    }

    Float maxHeight() {
        return maxHeight;
    }

    float paddingLeft() {
        return paddingLeft;
    }

    float paddingTop() {
        return paddingTop;
    }

    float paddingRight() {
        return paddingRight;
    }

    float paddingBottom() {
        return paddingBottom;
    }

    /**
     * Sum of left and right padding, e.g. left 4 and right 6 give 10.
     */
    float paddingX() {
        return this.paddingLeft + this.paddingRight;
    }

    /**
     * Sum of top and bottom padding.
     */
    float paddingY() {
        return this.paddingTop + this.paddingBottom;
    }

    float marginLeft() {
        return marginLeft;
    }

    float marginTop() {
        return marginTop;
    }

    float marginRight() {
        return marginRight;
    }

    float marginBottom() {
        return marginBottom;
    }

    /**
     * Sum of left and right margin, e.g. left 2 and right 3 give 5.
     */
    float marginX() {
        return this.marginLeft + this.marginRight;
    }

    /**
     * Sum of top and bottom margin.
     */
    float marginY() {
        return this.marginTop + this.marginBottom;
    }

    float gap() {
        return gap;
    }

    float grow() {
        return grow;
    }

    boolean absolute() {
        return absolute;
    }

    Float offsetX() {
        return offsetX;
    }

    Float offsetY() {
        return offsetY;
    }

    UiAlign align() {
        return align;
    }

    UiJustify justify() {
        return justify;
    }

    UiOverflow overflow() {
        return overflow;
    }

    /**
     * Uses the explicit width when set, otherwise the fallback, then clamps it. For example, width
     * null, fallback 300 and maxWidth 200 give 200, while width 50 with minWidth 80 gives 80.
     */
    float resolveWidth(float fallback) {
        return clamp(width != null ? width : fallback, minWidth, maxWidth);
    }

    /**
     * Same as resolveWidth on the vertical axis, using height, minHeight and maxHeight.
     */
    float resolveHeight(float fallback) {
        return clamp(height != null ? height : fallback, minHeight, maxHeight);
    }

    /**
     * A null bound is skipped, so it leaves that side unbounded. min is applied before max, so
     * when the bounds conflict, max wins: value 50, min 100 and max 80 yield 80. The bounds are
     * unboxed only after their null checks.
     */
    private static float clamp(float value, Float min, Float max) {
        float out = value;
        if (min != null) {
            out = Math.max(out, min);
        }
        if (max != null) {
            out = Math.min(out, max);
        }
        return out;
    }
}
