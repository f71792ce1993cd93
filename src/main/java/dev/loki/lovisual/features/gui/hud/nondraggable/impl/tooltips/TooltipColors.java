/*
 * Swaps the two vanilla blue text colours for the theme accent so they stay readable on the themed
 * panel.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips;

final class TooltipColors {
    private static final int VANILLA_BLUE = 0x5555FF;
    private static final int VANILLA_DARK_BLUE = 0x0000AA;

    private TooltipColors() {
    }

    /**
     * The alpha of argb is ignored for the match; a match returns the accent's RGB at full alpha,
     * and any other colour is returned unchanged.
     */
    static int readable(int argb, int accentArgb) {
        int rgb = argb & 0xFFFFFF;
        if (rgb == VANILLA_BLUE || rgb == VANILLA_DARK_BLUE) {
            return 0xFF000000 | (accentArgb & 0xFFFFFF);
        }
        return argb;
    }
}
