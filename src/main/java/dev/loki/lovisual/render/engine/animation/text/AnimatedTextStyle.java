package dev.loki.lovisual.render.engine.animation.text;

/**
 * How animated text changes a character: the transition, how long it takes in milliseconds, and
 * whether only digit changes animate.
 */
public record AnimatedTextStyle(AnimatedTextTransition transition, long durationMs, boolean animateDigitsOnly) {
}
