package dev.loki.lovisual.features.gui.clickgui.util;

import net.minecraft.client.resources.language.I18n;

import java.util.Locale;

/**
 * Translation lookup with an English fallback for ClickGUI texts.
 */
public final class ClickGuiI18n {
    private ClickGuiI18n() {
    }

    /** The translation of {@code key}, or {@code fallback} when there is none; {@code %s} are filled from args. */
    public static String tr(String key, String fallback, Object... args) {
        String translated = I18n.get(key, args);
        if (!translated.equals(key)) {
            return translated;
        }
        try {
            return String.format(Locale.ROOT, fallback, args);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
