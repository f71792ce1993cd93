/*
 * Transition styles for a changing glyph; NONE makes every change apply instantly.
 */
package dev.loki.lovisual.render.engine.animation.text;

public enum AnimatedTextTransition {
    NONE,
    FADE,
    ROLL_UP,
    ROLL_DOWN
}
