/*
 * Two stateless float helpers: an inclusive point-in-rectangle test and a clamp.
 */
package dev.loki.lovisual.features.gui.clickgui.util;

/**
 * Small geometry helpers of the ClickGUI.
 */
public final class ClickGuiMath {
    private ClickGuiMath() {
    }

    /**
     * Edges count as inside: with x 10 and w 20, mx 30 still hits.
     */
    public static boolean insideRect(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    public static float clamp(float v, float min, float max) {
        // If min exceeds max, min wins: clamp(4, 5, 3) gives 5.
        return Math.max(min, Math.min(max, v));
    }
}
