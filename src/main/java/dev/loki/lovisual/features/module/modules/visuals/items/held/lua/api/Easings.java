/*
 * Builds, once in a static initializer, a name-to-function table of easing curves that all() hands
 * out. The table is the same LinkedHashMap on every call, so names keep their insertion order and
 * any change a caller makes is seen by every other caller.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

/**
 * The named easing curves the scripts call as {@code Easings:<name>(t)}: t in 0..1 to the eased
 * value (0 at 0, 1 at 1).
 */
public final class Easings {
    private static final Map<String, DoubleUnaryOperator> ALL = new LinkedHashMap<>();

    static {
        ALL.put("linear", t -> t);
        ALL.put("easeInQuad", t -> t * t);
        ALL.put("easeOutQuad", t -> 1 - (1 - t) * (1 - t));
        ALL.put("easeInOutQuad", t -> t < 0.5 ? 2 * t * t : 1 - Math.pow(-2 * t + 2, 2) / 2);
        ALL.put("easeInCubic", t -> t * t * t);
        ALL.put("easeOutCubic", t -> 1 - Math.pow(1 - t, 3));
        ALL.put("easeInOutCubic", t -> t < 0.5 ? 4 * t * t * t : 1 - Math.pow(-2 * t + 2, 3) / 2);
        ALL.put("easeInSine", t -> 1 - Math.cos(t * Math.PI / 2));
        ALL.put("easeOutSine", t -> Math.sin(t * Math.PI / 2));
        ALL.put("easeInOutSine", t -> -(Math.cos(Math.PI * t) - 1) / 2);
        // The endpoint is special-cased because the formula gives 2^-10 ≈ 0.000977 at t = 0, not
        // 0.
        ALL.put("easeInExpo", t -> t == 0 ? 0 : Math.pow(2, 10 * t - 10));
        ALL.put("easeOutExpo", t -> t == 1 ? 1 : 1 - Math.pow(2, -10 * t));
        // This curve dips below zero before rising: at t = 0.5 it gives 0.3377 − 0.4254 ≈ −0.088.
        ALL.put("easeInBack", t -> 2.70158 * t * t * t - 1.70158 * t * t);
        ALL.put("easeOutBack", t -> 1 + 2.70158 * Math.pow(t - 1, 3) + 1.70158 * Math.pow(t - 1, 2));
        ALL.put("easeOutElastic", t -> t == 0 || t == 1 ? t
                : Math.pow(2, -10 * t) * Math.sin((t * 10 - 0.75) * (2 * Math.PI / 3)) + 1);
        ALL.put("easeOutBounce", Easings::bounce);
    }

    private Easings() {
    }

    public static Map<String, DoubleUnaryOperator> all() {
        return ALL;
    }

    /**
     * Four parabolic arcs, each scaled by 7.5625. In each later branch the compound assignment
     * shifts t before the trailing "* t" reads it, so the offset is squared. At t = 1 this gives
     * 7.5625 · (0.04545)² + 0.984375 = 1.
     */
    private static double bounce(double t) {
        if (t < 1 / 2.75) return 7.5625 * t * t;
        if (t < 2 / 2.75) return 7.5625 * (t -= 1.5 / 2.75) * t + 0.75;
        if (t < 2.5 / 2.75) return 7.5625 * (t -= 2.25 / 2.75) * t + 0.9375;
        return 7.5625 * (t -= 2.625 / 2.75) * t + 0.984375;
    }
}
