package dev.loki.lovisual.render.engine.renderer.ui.draw.edge;

import dev.loki.lovisual.render.engine.renderer.ui.draw.effect.UiPathCap;
import dev.loki.lovisual.render.engine.renderer.ui.draw.effect.UiPathJoin;

/**
 * The outline of a UI draw: width, joins and caps. A width of 0 draws no outline.
 */
public record UiStroke(double thickness, UiPathJoin join, UiPathCap cap) {
    public static final UiStroke NONE = new UiStroke(0.0, UiPathJoin.MITER, UiPathCap.BUTT);

    public static UiStroke of(double thickness) {
        return new UiStroke(Math.max(0.0, thickness), UiPathJoin.MITER, UiPathCap.BUTT);
    }

    public UiStroke withRoundCapsAndJoins() {
        return new UiStroke(thickness, UiPathJoin.ROUND, UiPathCap.ROUND);
    }

    public boolean enabled() {
        return thickness > 0.0;
    }
}
