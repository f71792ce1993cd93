package dev.loki.lovisual.features.gui.hud.draggable.impl;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;

import java.util.Locale;

/**
 * The list panels' layout options ("Split Header" / "Unified Divider") as the layout id the list
 * panel script reads ("split_header" / "unified_divider"), and the widget's scale.
 */
public final class HudPanelLayoutModes {
    private HudPanelLayoutModes() {
    }

    /** The scale setting, 1 when unset. */
    public static float effectiveScale(NumberValue<Double> scale) {
        Double v = scale == null ? null : scale.get();
        return v == null || v <= 0 ? 1F : v.floatValue();
    }

    public static String current(ModeValue layoutMode) {
        String mode = layoutMode == null || layoutMode.get() == null ? "Split Header" : layoutMode.get();
        return mode.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
    }
}
