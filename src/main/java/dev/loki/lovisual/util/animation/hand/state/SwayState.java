package dev.loki.lovisual.util.animation.hand.state;

/**
 * Frame-rate-independent view-sway accumulator. Tracks a lag between the
 * hand pose and the player's actual camera look, mimicking weapon viewmodel
 * lag during hard camera motion.
 *
 * <p>Per-frame model: integrate the look delta into a pre-smoothed lag
 * (clamped to MAX_*_LAG_DEG), then run an exponential follower toward the
 * pre-smooth (RESPONSE_PER_TICK) and decay the pre-smooth toward 0
 * (RELAX_PER_TICK). All rates are expressed per tick so converting to a
 * frame's dt is one multiplication regardless of framerate.
 */
public final class SwayState {
    /**
     * At dt = 1 the follow fraction is 1 - e^-6 ≈ 0.9975, and the relax factor is e^-0.25 ≈ 0.78
     * per tick.
     */
    static final float RESPONSE_PER_TICK = 6.00f;
    static final float RELAX_PER_TICK  = 0.25f;
    public static final float MAX_YAW_LAG_DEG  = 6f;
    public static final float MAX_PITCH_LAG_DEG = 4f;
    static final float MAX_DELTA_TICKS = 5f;
    private static final float SETTLE_EPSILON = 0.0001f;

    private float yawLag, pitchLag;
    private float yawSmooth, pitchSmooth;

    public void update(float deltaYawDeg, float deltaPitchDeg, float deltaTicks) {
        float dt = sanitize(deltaTicks);
        if (dt <= 0f) return;

        // Clamping before smoothing bounds the reported lag to ±6° yaw and ±4° pitch.
        yawLag = clamp(yawLag + sanitize(deltaYawDeg), -MAX_YAW_LAG_DEG, MAX_YAW_LAG_DEG);
        pitchLag = clamp(pitchLag + sanitize(deltaPitchDeg), -MAX_PITCH_LAG_DEG, MAX_PITCH_LAG_DEG);

        float follow = 1f - (float) Math.exp(-RESPONSE_PER_TICK * dt);
        yawSmooth   += (yawLag   - yawSmooth)   * follow;
        pitchSmooth += (pitchLag - pitchSmooth) * follow;

        // Decay runs after the follow step, so the smoothed value chases this frame's undecayed
        // lag.
        float relax = (float) Math.exp(-RELAX_PER_TICK * dt);
        yawLag *= relax;
        pitchLag *= relax;

        // Tiny residues snap to exact zero, which lets isSettled() use exact comparisons.
        if (Math.abs(yawLag) <= SETTLE_EPSILON && Math.abs(pitchLag) <= SETTLE_EPSILON
                && Math.abs(yawSmooth) <= SETTLE_EPSILON && Math.abs(pitchSmooth) <= SETTLE_EPSILON) {
            reset();
        }
    }

    public void reset() { yawLag = 0; pitchLag = 0; yawSmooth = 0; pitchSmooth = 0; }
    /**
     * The readers return the smoothed follower, not the raw integrated lag.
     */
    public float yawLag()   { return yawSmooth; }
    public float pitchLag() { return pitchSmooth; }
    public boolean isSettled() {
        return yawLag == 0f && pitchLag == 0f && yawSmooth == 0f && pitchSmooth == 0f;
    }

    // ---- Helpers ----

    /** Wrap an angle in degrees to [-180, 180). */
    public static float wrapDegrees(float degrees) {
        // Java's % keeps the dividend's sign, hence the two corrections: 190 → -170, -190 → 170,
        // 540 → -180.
        float d = sanitize(degrees) % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** NaN / Infinite -> 0. Sway stores durable state so one bad tick would scar it. */
    static float sanitize(float v) { return (Float.isNaN(v) || Float.isInfinite(v)) ? 0f : v; }

    static float clamp(float v, float min, float max) { return v < min ? min : (v > max ? max : v); }
}
