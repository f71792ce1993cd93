package dev.loki.lovisual.features.gui.hud.draggable.impl.status;

/**
 * Colour helpers for the potions widget's rows.
 */
final class PotionsAnimator {
    private PotionsAnimator() {
    }

    static int clamp255(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
