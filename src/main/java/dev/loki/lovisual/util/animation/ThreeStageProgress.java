package dev.loki.lovisual.util.animation;

/**
 * Shared appear -&gt; exist -&gt; disappear timing helper.
 *
 * <p>All durations are measured in milliseconds from the start of the
 * entry. Callers pass their own configured stage lengths; this type
 * owns the segmentation and easing curves so every caller animates
 * (and fades out) identically.</p>
 */
public enum ThreeStageProgress {
    ;

    public enum Stage {
        /** Easing in from the entry point. */
        APPEAR,
        /** Fully visible baseline. */
        EXIST,
        /** Easing out toward invisible. */
        DISAPPEAR,
        /** Past the end of the last stage. */
        FINISHED
    }

    /** Identifies which of the three stages contains {@code elapsedMs}. */
    public static Stage stage(double elapsedMs, double appearMs, double existMs, double disappearMs) {
        // Ranges are half-open, so elapsed == appearMs is already EXIST and a zero-length stage is
        // skipped. Negative elapsed counts as APPEAR.
        if (elapsedMs < appearMs) return Stage.APPEAR;
        if (elapsedMs < appearMs + existMs) return Stage.EXIST;
        if (elapsedMs < appearMs + existMs + disappearMs) return Stage.DISAPPEAR;
        return Stage.FINISHED;
    }

    /** True once {@code elapsedMs} has progressed past the disappear stage. */
    public static boolean isFinished(double elapsedMs, double appearMs, double existMs, double disappearMs) {
        return stage(elapsedMs, appearMs, existMs, disappearMs) == Stage.FINISHED;
    }

    /**
     * Visibility/scale progress in {@code [0, 1]}.
     *
     * <p>APPEAR up-eases (ease-out: fast at start, settles into EXIST),
     * DISAPPEAR down-eases (ease-in: slow at start, accelerating to the end).
     * EXIST reports full visibility. A non-positive stage duration treats
     * that stage as instant.</p>
     */
    public static float visibility(double elapsedMs, double appearMs, double existMs, double disappearMs) {
        return switch (stage(elapsedMs, appearMs, existMs, disappearMs)) {
            // safeDiv yields 1 for a non-positive duration, so that stage shows its end value at
            // once.
            case APPEAR -> easeOut(clamp01(safeDiv(elapsedMs, appearMs)));
            case EXIST -> 1.0F;
            case DISAPPEAR -> {
                // Example: appear 100, exist 500, disappear 200 and elapsed 700 give t = 0.5, so
                // visibility is 0.75.
                float t = clamp01(safeDiv(elapsedMs - appearMs - existMs, disappearMs));
                yield 1.0F - easeIn(t);
            }
            case FINISHED -> 0.0F;
        };
    }

    /** Decelerating curve: {@code 1 - (1 - t)^2}. */
    private static float easeOut(float t) {
        float inverse = 1.0F - t;
        return 1.0F - inverse * inverse;
    }

    /** Accelerating curve: {@code t^2}. */
    private static float easeIn(float t) {
        return t * t;
    }

    private static double safeDiv(double value, double divisor) {
        return divisor <= 0.0 ? 1.0 : value / divisor;
    }

    private static float clamp01(double v) {
        // A NaN fails every comparison, so without this check it would be cast and returned as
        // NaN.
        if (Double.isNaN(v)) return 0.0F;
        if (v < 0.0) return 0.0F;
        if (v > 1.0) return 1.0F;
        return (float) v;
    }
}
