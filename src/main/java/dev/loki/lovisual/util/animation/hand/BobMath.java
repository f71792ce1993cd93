package dev.loki.lovisual.util.animation.hand;

/**
 * Single authoritative mapping from walk animation position + walk animation
 * speed to a smooth bob waveform.
 *
 * <p>All functions here are <b>pure</b>: they take only primitive floats and
 * return floats. They never touch Minecraft state and therefore have no
 * rendering or context dependencies.
 *
 * <p>The walk animation speed (0..1) is used as the <b>amplitude envelope</b>:
 * it rises from 0 when movement begins and falls back to 0 on stop, so the bob
 * fades naturally rather than cutting sharply.
 *
 * <h2>Wave shape</h2>
 * <p>The two components are <i>intentionally different</i> to avoid a simple
 * side-to-side sway:
 * <ul>
 *   <li><b>Lateral (X)</b> — standard {@code sin(phase * STEP_RATE)}.</li>
 *   <li><b>Vertical (Y)</b> — uses {@code cos} with a small phase offset, and
 *       takes the negated absolute value:
 *       <pre>
 *       vert = -abs(cos(phase * STEP_RATE - VERTICAL_PHASE_OFFSET))
 *       </pre>
 *       This produces a <em>downward</em> motion (each dip below neutral is a
 *       heel-strike), which is more grounded and less floaty than a symmetric
 *       sway.</li>
 * </ul>
 */
public enum BobMath {
    /**
     * An enum with no constants serves only as a holder for static functions and cannot be
     * instantiated.
     */
    ;

    /** Radians advanced per unit of walk animation position. */
    public static final float STEP_RATE = 0.6662F;

    /**
     * Phase offset (radians) for the vertical component, keeping lateral and
     * vertical visually distinct (not in-phase).
     */
    static final float VERTICAL_PHASE_OFFSET = 0.2F;

    /**
     * Compute the bob amplitude (0..1) for the abstract 0..1 input speed.
     * @param speed01 walk animation speed; NaN, infinite and non-positive values give 0.
     */
    public static float amplitude(float speed01) {
        // NaN fails every comparison, so without this check it would pass the `<= 0` test and come
        // out of Math.min as NaN. The check also makes +Infinity give 0 instead of clamping to 1.
        if (Float.isNaN(speed01) || Float.isInfinite(speed01)) return 0f;
        if (speed01 <= 0f) return 0f;
        return Math.min(1f, speed01);
    }

    /**
     * Lateral bob component (left-right sway), range {@code [-1, 1]}.
     * Standard sine at {@link #STEP_RATE} — produces coherent rhythmic motion.
     */
    public static float lateral(float phase) {
        // One full lateral cycle spans 2π / 0.6662 ≈ 9.43 units of walk animation position.
        return (float) Math.sin(phase * STEP_RATE);
    }

    /**
     * Vertical bob component (downward dip on each heel-strike), range
     * {@code [-1, 0]}.
     *
     * <p>Cosine with a phase offset from the lateral component.
     * {@code -abs(...)} keeps the motion below neutral, giving a downward
     * strike rather than a symmetric float.
     */
    public static float vertical(float phase) {
        // abs() halves the period to π / 0.6662 ≈ 4.72 position units, so there are two downward
        // dips per lateral cycle.
        return -Math.abs((float) Math.cos(phase * STEP_RATE - VERTICAL_PHASE_OFFSET));
    }

    /** Phase at which the lateral component first reaches its peak — one quarter period after zero. */
    public static float lateralPeakPhase() {
        // sin(phase * RATE) == +1 when (phase * RATE) == PI/2
        return (float) ((Math.PI / 2f) / STEP_RATE);
    }
}
