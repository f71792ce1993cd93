package dev.loki.lovisual.render.sky;

/**
 * The sky state that custom sky passes share: the sun angle of the last sky drawn, so a later
 * pass lines its sun and moon up with it.
 */
public final class CustomSkyboxRenderer {
    private static float lastSunAngle = Float.NaN;

    private CustomSkyboxRenderer() {
    }

    /** Records the sun angle, in radians, of the sky just drawn. */
    public static void rememberSunAngle(float radians) {
        lastSunAngle = radians;
    }

    public static boolean hasLastSunAngle() {
        return !Float.isNaN(lastSunAngle);
    }

    public static float getLastSunAngle() {
        return lastSunAngle;
    }
}
