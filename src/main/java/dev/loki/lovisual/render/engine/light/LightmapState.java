/*
 * Holds two ambient light levels, each clamped to 0..1, in static volatile fields, so a value
 * written by setAmbient is visible to later reads from any thread.
 */
package dev.loki.lovisual.render.engine.light;

import net.minecraft.util.Mth;

public enum LightmapState {
    ;

    private static volatile float baseAmbient = 0.0f;
    private static volatile float ambient = 0.0f;

    public static void setAmbient(float baseValue, float value) {
        baseAmbient = Mth.clamp(baseValue, 0.0f, 1.0f);
        ambient = Mth.clamp(value, 0.0f, 1.0f);
    }

    public static float getAmbient() {
        return ambient;
    }

    public static float getBaseAmbient() {
        return baseAmbient;
    }

    /**
     * Returns the current level only when it exceeds the base by more than 1.0e-4, otherwise -1.
     * For example, base 0.2 and value 0.5 give 0.5, while equal values give -1.
     */
    public static float getOverrideAmbient() {
        return ambient > baseAmbient + 1.0e-4f ? ambient : -1.0f;
    }
}
