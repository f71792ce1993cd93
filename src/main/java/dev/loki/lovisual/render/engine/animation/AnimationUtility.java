package dev.loki.lovisual.render.engine.animation;

/**
 * Easing, clamping and frame-time helpers for animations.
 */
public final class AnimationUtility {
    /** Frame time used before the first frame reports one: one frame at 60 fps. */
    private static final float DEFAULT_DELTA = 1f / 60f;
    /** Longer pauses (loading, a debugger) are treated as this long, so animations do not jump. */
    private static final float MAX_DELTA = 0.1f;

    private static volatile float frameDelta = DEFAULT_DELTA;

    private AnimationUtility() {
    }

    /** Seconds the last frame took, as the render system reported it at frame start. */
    public static float deltaTime() {
        return frameDelta;
    }

    /** Called at the start of each frame with the real time the previous frame took. */
    public static void setFrameDelta(float seconds) {
        frameDelta = Math.max(0f, Math.min(MAX_DELTA, seconds));
    }

    /** Moves current a fraction (factor, clamped to 0..1) of the way to target. */
    public static float approach(float current, float target, float factor) {
        return current + (target - current) * clamp01(factor);
    }

    /**
     * Frame-rate independent exponential approach: after one second at speed s, the remaining gap
     * is e^-s of what it was, however the second is split into frames.
     */
    public static float approach(float current, float target, float dt, float speed) {
        return current + (target - current) * (1f - (float) Math.exp(-speed * Math.max(0f, dt)));
    }

    /** Returns target when value is within epsilon of it, else value. */
    public static float snap(float value, float target, float epsilon) {
        return Math.abs(value - target) <= epsilon ? target : value;
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float clamp01(float v) {
        return clamp(v, 0f, 1f);
    }

    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    public static float easeOutCubic(float t) {
        float u = 1f - clamp01(t);
        return 1f - u * u * u;
    }

    public static float easeInOutCubic(float t) {
        float x = clamp01(t);
        return x < 0.5f ? 4f * x * x * x : 1f - (float) Math.pow(-2f * x + 2f, 3) / 2f;
    }

    /** Hermite smoothstep of t clamped to 0..1. */
    public static float smoothstep(float t) {
        float x = clamp01(t);
        return x * x * (3f - 2f * x);
    }

    /** On for the first half of each period (a caret blink). */
    public static boolean blink(long periodMs) {
        return periodMs <= 0 || System.currentTimeMillis() % periodMs < periodMs / 2;
    }
}
