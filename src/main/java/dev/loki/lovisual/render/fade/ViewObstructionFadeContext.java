package dev.loki.lovisual.render.fade;

/**
 * The view-obstruction fade of the entity being submitted right now: set from its render state
 * ({@link ViewObstructionFadeState}) around the entity's submission and read by the submit hooks.
 */
public final class ViewObstructionFadeContext {
    private static boolean active;
    private static float alpha = 1.0F;

    private ViewObstructionFadeContext() {
    }

    public static void begin(ViewObstructionFadeState state) {
        active = state.lovisual$isViewObstructionFadeActive();
        alpha = state.lovisual$getViewObstructionFadeAlpha();
    }

    public static void end() {
        active = false;
        alpha = 1.0F;
    }

    public static boolean isActive() {
        return active;
    }

    public static float alpha() {
        return alpha;
    }
}
