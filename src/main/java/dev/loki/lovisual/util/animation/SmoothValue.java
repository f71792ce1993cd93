package dev.loki.lovisual.util.animation;

/// Simple exponentially-smoothed float in [0, 1].
///
/// Each frame, the current [#value] moves toward [#target] by a fraction
/// of the remaining distance that depends only on elapsed time, not on
/// frame rate. This is the "framerate-independent lerp" pattern.
///
/// The class is tickless: callers drive the smoothing by calling
/// [#update] once per frame with the elapsed delta-time.
public final class SmoothValue {

    /**
     * The exponential approach never equals the target on its own. Snapping within this distance
     * lets isSettled become true.
     */
    private static final float CONVERGENCE_EPSILON = 1.0F / 10_000.0F;

    private final float speed;

    private float value;
    private float target;

    /// Creates a smoother at value 0, target 0, with the given response
    /// `speed`. Higher speed converges faster (smaller time constant).
    public SmoothValue(float speed) {
        this(speed, 0.0F);
    }

    /// Creates a smoother at the given initial `value` and target, with
    /// the given response `speed`.
    public SmoothValue(float speed, float value) {
        // A zero or negative speed would freeze or invert the smoothing. NaN or infinite values
        // would poison the value.
        if (!isFinite(speed) || speed <= 0.0F) {
            throw new IllegalArgumentException("speed must be finite and positive: " + speed);
        }
        this.speed = speed;
        this.value = clamp01(value);
        this.target = this.value;
    }

    /// Sets the destination for the smoothed value. `true` → 1, `false` → 0.
    public void setTarget(boolean active) {
        this.target = active ? 1.0F : 0.0F;
    }

    /// Advances the smoothed value by one frame using the elapsed time since
    /// the previous frame.
    ///
    /// Uses 1 - e^(-speed * delta) as the blend factor so the response
    /// speed is independent of frame time.
    public void update(float deltaSeconds) {
        // Zero, negative or non-finite deltas are ignored, so a bad frame never moves or corrupts
        // the value.
        if (!isFinite(deltaSeconds) || deltaSeconds <= 0.0F) {
            return;
        }

        // Example: speed 10 and delta 0.016 give factor ≈0.148. Two 0.008 frames leave the same
        // remaining distance, since (e^-0.08)² = e^-0.16.
        final float factor = 1.0F - (float) Math.exp(-this.speed * deltaSeconds);
        // A very small speed × delta can round the factor to exactly 0 in float.
        if (factor <= 0.0F) {
            return;
        }

        this.value += (this.target - this.value) * factor;
        // Keeps float rounding from leaving [0, 1].
        this.value = clamp01(this.value);
        if (Math.abs(this.target - this.value) <= CONVERGENCE_EPSILON) {
            this.value = this.target;
        }
    }

    /// Snaps the value straight to `active`'s end state with no smoothing.
    public void setInstant(boolean active) {
        this.target = active ? 1.0F : 0.0F;
        this.value = this.target;
    }

    /// Returns the current smoothed value, always in [0, 1].
    public float value() {
        return this.value;
    }

    /// Returns the destination of the smoothed value: 0 or 1, or the
    /// clamped initial value until [#setTarget] or [#setInstant] is called.
    public float target() {
        return this.target;
    }

    /// Whether the current value has reached the target exactly.
    public boolean isSettled() {
        return this.value == this.target;
    }

    private static float clamp01(float value) {
        if (value < 0.0F) {
            return 0.0F;
        }
        if (value > 1.0F) {
            return 1.0F;
        }
        return value;
    }

    private static boolean isFinite(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }
}
