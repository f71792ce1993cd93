/*
 * Converts between slider positions and values, clamping both to the track's ends.
 */
package dev.loki.lovisual.features.gui.hud.draggable.quick;

final class QuickSliderMath {
    private QuickSliderMath() {}

    static double ratio(double value, double min, double max) {
        return max <= min ? 0.0 : Math.max(0.0, Math.min(1.0, (value - min) / (max - min)));
    }

    static double valueAt(float mouseX, float trackX, float trackW, double min, double max, boolean integer) {
        // On a 138-wide track, 69 past its start with min 0 and max 10 gives t = 0.5 and a value
        // of 5.0.
        double t = trackW <= 0f ? 0.0 : Math.max(0.0, Math.min(1.0, (mouseX - trackX) / trackW));
        double raw = min + (max - min) * t;
        return integer ? Math.round(raw) : Math.round(raw * 100.0) / 100.0;
    }
}
