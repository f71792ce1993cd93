/*
 * Supplies helpers for the time widget: a zero-padded 24-hour time string, a clock glyph picked
 * from the hour, and the font renderer that can draw those glyphs.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.metrics;

import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.time.LocalTime;

final class SystemTimeIcons {

    // Clock glyphs of the weather icon font, indexed by hour on a 12-hour dial
    private static final String[] CLOCK_ICONS = {
            iconString(0xEA10),
            iconString(0xEA14),
            iconString(0xEA15),
            iconString(0xEA16),
            iconString(0xEA17),
            iconString(0xEA18),
            iconString(0xEA19),
            iconString(0xEA1A),
            iconString(0xEA10),
            iconString(0xEA11),
            iconString(0xEA12),
            iconString(0xEA13)
    };

    private SystemTimeIcons() {
    }

    /**
     * Character.toChars yields a surrogate pair for code points above the basic plane, so the
     * string is correct for any valid code point.
     */
    static String iconString(int codepoint) {
        return new String(Character.toChars(codepoint));
    }

    static TextRenderer getWeatherIcons() {
        return Fonts.renderer("WeatherIcons", FontInfo.Type.Regular, TextRenderer.get());
    }

    /**
     * Hours stay on the 24-hour scale; for example 9:05:07 gives "09:05:07" with seconds or
     * "09:05" without.
     */
    static String formatTime(LocalTime time, boolean showSeconds) {
        if (showSeconds) {
            return String.format("%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond());
        }
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    static String clockIcon(int hour) {
        // Taking the hour modulo 12 maps afternoon hours onto the same dial, so hour 13 and hour 1
        // both pick index 1; the hour must be non-negative or the index is out of range.
        return CLOCK_ICONS[hour % 12];
    }
}
