package dev.loki.lovisual.util.animation;

/**
 * Composes the final equip progress from a linear source: optional eased-curve
 * shaping followed by an optional multiplicative lowering. Pure and side-effect
 * free.
 */
public enum EquipProgressComposer {
    ;

    /** Final progress: curve shaping first, then lowering multiply. */
    public static float compose(
        float linear,
        boolean curveEnabled, float curveC1, float curveIntensity,
        boolean lowerEnabled, float lowering
    ) {
        float progress = linear;
        // Lowering comes after shaping, so it also scales any overshoot: 1.1 × 0.5 gives 0.55.
        // Neither step clamps.
        if (curveEnabled) progress = EaseCurves.shapeEquipProgress(progress, curveC1, curveIntensity);
        if (lowerEnabled) progress *= lowering;
        return progress;
    }
}
