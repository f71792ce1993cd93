/*
 * Pure functions that turn a circle's age into its progress, radius, opacity, rotation and wave
 * phase. Callers derive progress from the age and lifetimeMs first, then feed it to radius, alpha
 * and angle.
 */
package dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles;

public final class CircleAnimation {
    public static final float BASE_LIFETIME_MS = 2400f;

    private static final float TWO_PI = (float) (Math.PI * 2d);
    private static final float FADE_IN = 0.08f;
    private static final float SCALE_PULSE = 0.04f;
    private static final float ALPHA_PULSE = 0.15f;
    private static final float SWAY = 0.15f;
    private static final float SPIN_PER_SECOND = 0.8f;
    private static final float WAVE_RADIANS_PER_SECOND = 3f;

    private CircleAnimation() {
    }

    public static float lifetimeMs(float speed) {
        // Speed is floored at 0.1, so the lifetime is at most 24,000 ms; a speed of 1 gives 2400
        // ms.
        return BASE_LIFETIME_MS / Math.max(0.1f, speed);
    }

    public static float progress(float ageMs, float lifetimeMs) {
        return clamp01(ageMs / lifetimeMs);
    }

    public static float easeOutCubic(float p) {
        float inv = 1f - clamp01(p);
        return 1f - inv * inv * inv;
    }

    public static float radius(float progress, float maxRadius) {
        // Ease-out growth times a breathing factor that swings between 0.96 and 1 four times per
        // life. At progress 0.5, ease is 0.875 and the factor is 0.98, so a max of 1.5 gives about
        // 1.29.
        float breathe = 0.5f + 0.5f * (float) Math.sin(progress * TWO_PI * 4f);
        return maxRadius * easeOutCubic(progress) * (1f - SCALE_PULSE + SCALE_PULSE * breathe);
    }

    public static float alpha(float progress, float fadeSpeed) {
        // Fades in over the first 8% of progress. With fadeSpeed 1 the fade-out falls linearly
        // over the whole life; with fadeSpeed 3 it stays full until progress 2/3. A flicker
        // between 0.85 and 1, five times per life, multiplies the result.
        float in = clamp01(progress / FADE_IN);
        float out = clamp01((1f - progress) * Math.max(0f, fadeSpeed));
        float flicker = 1f - ALPHA_PULSE + ALPHA_PULSE * (0.5f + 0.5f * (float) Math.sin(progress * TWO_PI * 5f));
        return clamp01(in * out * flicker);
    }

    public static float angle(float ageSeconds, float rotateSpeed, float progress) {
        // A steady spin that grows with age, plus a sway of up to 0.15 radians, twice per life.
        return ageSeconds * rotateSpeed * SPIN_PER_SECOND
                + SWAY * (float) Math.sin(progress * TWO_PI * 2f);
    }

    public static float wavePhase(float ageSeconds) {
        return ageSeconds * WAVE_RADIANS_PER_SECOND;
    }

    private static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
