package dev.loki.lovisual.features.gui.hud.draggable.impl.panels;

/**
 * Colour helpers for the keybinds widget's rows.
 */
final class KeybindsAnimator {
    private KeybindsAnimator() {
    }

    static int clamp255(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
