/*
 * Tracks one character position of animated text. set records a change and, when the style allows
 * it, starts a timed transition from the old glyph to the new one. progress reports the 0–1 share
 * of style.durationMs that has elapsed. isAnimating ends the transition once that share reaches 1,
 * making previous equal current.
 */
package dev.loki.lovisual.render.engine.animation.text;

import dev.loki.lovisual.render.engine.animation.AnimationUtility;

public final class AnimatedGlyphSlot {
    private char current;
    private char previous;
    private long animationStartMs;
    private boolean animating;

    public AnimatedGlyphSlot(char initial) {
        this.current = initial;
        this.previous = initial;
        this.animationStartMs = 0L;
        this.animating = false;
    }

    public char current() {
        return current;
    }

    public char previous() {
        return previous;
    }

    public boolean isAnimating(long nowMs, AnimatedTextStyle style) {
        if (!animating) {
            return false;
        }
        // The slot only leaves the animating state when polled here. progress alone returns 1
        // after the duration but leaves animating set.
        if (progress(nowMs, style) >= 1.0F) {
            animating = false;
            previous = current;
            return false;
        }
        return true;
    }

    public float progress(long nowMs, AnimatedTextStyle style) {
        if (!animating || style == null) {
            return 1.0F;
        }
        // For example, 150 ms elapsed with a 300 ms duration gives 0.5. Times past the end, or
        // before the start, are clamped into 0–1.
        float raw = (float) (nowMs - animationStartMs) / style.durationMs();
        return AnimationUtility.clamp01(raw);
    }

    public void set(char next, long nowMs, AnimatedTextStyle style) {
        if (next == current) {
            return;
        }
        boolean animate = shouldAnimate(current, next, style);
        previous = current;
        current = next;
        if (animate) {
            animationStartMs = nowMs;
            animating = true;
        } else {
            animationStartMs = 0L;
            animating = false;
            // With no animation, previous equals current, so a renderer sees no old glyph to blend
            // from.
            previous = current;
        }
    }

    private static boolean shouldAnimate(char oldGlyph, char newGlyph, AnimatedTextStyle style) {
        if (style == null || style.transition() == AnimatedTextTransition.NONE) {
            return false;
        }
        // A '\0' on either side means there is no glyph to move from or to, so the change applies
        // instantly.
        if (oldGlyph == '\0' || newGlyph == '\0') {
            return false;
        }
        if (!style.animateDigitsOnly()) {
            return true;
        }
        return Character.isDigit(oldGlyph) && Character.isDigit(newGlyph);
    }
}
