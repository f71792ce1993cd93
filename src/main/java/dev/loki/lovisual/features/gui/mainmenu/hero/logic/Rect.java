package dev.loki.lovisual.features.gui.mainmenu.hero.logic;

/**
 * Axis-aligned rectangle in layout units.
 */
public record Rect(float x, float y, float w, float h) {

    /**
     * Inclusive on all four edges.
     */
    public boolean contains(float mx, float my) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
