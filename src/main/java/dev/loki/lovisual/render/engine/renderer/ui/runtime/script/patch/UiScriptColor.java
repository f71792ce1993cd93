package dev.loki.lovisual.render.engine.renderer.ui.runtime.script.patch;

/**
 * Colour strings of UI scripts: #AARRGGBB (or #RRGGBB, taken as opaque).
 */
public final class UiScriptColor {
    private UiScriptColor() {
    }

    /**
     * The colour with its alpha multiplied by factor (clamped to 0..1), as #AARRGGBB. A string that
     * is not a colour is returned unchanged.
     */
    public static String alpha(String hexArgb, float factor) {
        if (hexArgb == null || !hexArgb.startsWith("#") || (hexArgb.length() != 7 && hexArgb.length() != 9)) {
            return hexArgb;
        }
        long argb;
        try {
            argb = Long.parseLong(hexArgb.substring(1), 16);
        } catch (NumberFormatException e) {
            return hexArgb;
        }
        if (hexArgb.length() == 7) argb |= 0xFF000000L;
        float f = Float.isNaN(factor) ? 0f : Math.max(0f, Math.min(1f, factor));
        int a = Math.round((argb >>> 24 & 0xFF) * f);
        return String.format("#%02X%06X", a, argb & 0xFFFFFF);
    }
}
