package dev.loki.lovisual.util.animation;

/** Pure easing curve math for UI animations. All functions are side-effect free. */
public enum EaseCurves {
    ;

    /**
     * Ease-out with overshoot ("back out").
     *
     * @param x  input progress in [0, 1]
     * @param c1 overshoot strength; standard easeOutBack constant is ≈1.70158.
     *           0 collapses the curve to smooth cubic ease-out.
     */
    public static float easeOutBack(float x, float c1) {
        float c3 = c1 + 1f;
        float t = x - 1f;
        // The endpoints hold for any c1: x=0 gives 1 - c3 + c1 = 0, and x=1 gives 1.
        return 1f + c3 * t * t * t + c1 * t * t;
    }

    /**
     * Shapes a linear 0→1 equip progress with an easeOutBack curve.
     *
     * <p>Intensity blends between the plain linear lerp and the full easeOutBack
     * output: {@code 0} returns {@code linear} unchanged, {@code 1} returns the
     * full overshoot curve. Intensity is clamped to [0, 1]; the result is not
     * clamped and may overshoot 1 for positive {@code c1}.
     */
    public static float shapeEquipProgress(float linear, float c1, float intensity) {
        float eased = easeOutBack(linear, c1);
        float amount = Math.max(0f, Math.min(1f, intensity));
        // Example: linear 0.5, c1 1.70158 and intensity 0.5 give eased ≈1.088 and a result ≈0.794.
        return linear + (eased - linear) * amount;
    }
}
