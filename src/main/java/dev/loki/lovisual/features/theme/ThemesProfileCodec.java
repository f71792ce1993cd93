/*
 * Converts theme entries to flat string-keyed maps and back. toProfileValues writes colours as
 * strings, each gradient as four prefixed keys, and the backdrop settings. fromProfileValues reads
 * the same keys and fills every missing or unreadable one from the entry already stored under that
 * id, or else from the classic preset. Any change to a key name must be made in both directions,
 * or saved values will stop loading.
 */
package dev.loki.lovisual.features.theme;

import java.util.LinkedHashMap;
import java.util.Map;

final class ThemesProfileCodec {
    private ThemesProfileCodec() {
    }

    /**
     * A null entry yields an empty map. The LinkedHashMap keeps keys in the order they are written
     * here, so output is stable between saves.
     */
    static Map<String, Object> toProfileValues(Themes.ThemeEntry entry) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (entry == null) {
            return values;
        }
        Themes.Theme theme = entry.theme();
        values.put("name", entry.name());
        values.put("windowBg", Themes.colorString(theme.windowBg()));
        values.put("windowHeader", Themes.colorString(theme.windowHeader()));
        values.put("windowStroke", Themes.colorString(theme.windowStroke()));
        values.put("surface", Themes.colorString(theme.surface()));
        values.put("surfaceHover", Themes.colorString(theme.surfaceHover()));
        values.put("cardEnabled", Themes.colorString(theme.cardEnabled()));
        values.put("cardDisabled", Themes.colorString(theme.cardDisabled()));
        values.put("textPrimary", Themes.colorString(theme.textPrimary()));
        values.put("textMuted", Themes.colorString(theme.textMuted()));
        values.put("accent", Themes.colorString(theme.accent()));
        values.put("accentSoft", Themes.colorString(theme.accentSoft()));
        values.put("strokeSoft", Themes.colorString(theme.strokeSoft()));
        // Each call adds four keys under its prefix; for example "card" produces
        // cardGradientEnabled, cardGradientStart, cardGradientEnd and cardGradientAngle.
        writeGradient(values, "window", entry.windowGradient());
        writeGradient(values, "header", entry.headerGradient());
        writeGradient(values, "surface", entry.surfaceGradient());
        writeGradient(values, "card", entry.cardGradient());
        writeGradient(values, "stroke", entry.strokeGradient());
        // The backdrop mode is stored by its id, and the three floats are stored as raw numbers
        // rather than strings.
        values.put("backdropMode", entry.backdrop().mode().id());
        values.put("backdropIntensity", entry.backdrop().intensity());
        values.put("backdropSpeed", entry.backdrop().speed());
        values.put("backdropScale", entry.backdrop().scale());
        return values;
    }

    /**
     * A partial map only overrides the keys it contains; every other field keeps the stored
     * entry's value, or the classic preset's value when nothing is stored under the id.
     */
    static Themes.ThemeEntry fromProfileValues(String id, String fallbackName, Map<String, Object> values) {
        // A blank id gets a new unique custom id built from the fallback name. Other ids are
        // lowercased, so "Ocean" and "ocean" resolve to the same stored entry.
        String themeId = id == null || id.isBlank() ? Themes.uniqueCustomId(fallbackName) : id.toLowerCase();
        Themes.ThemeEntry existing = Themes.STORE.getById(themeId);
        Themes.ThemeEntry base = existing != null ? existing : ThemePresets.CLASSIC_ENTRY;
        Themes.Theme baseTheme = base.theme();
        Map<String, Object> source = values == null ? Map.of() : values;
        // The name is taken from the map's non-blank "name", then from a non-blank fallbackName,
        // then from the id itself.
        String name = stringValue(source.get("name"), fallbackName == null || fallbackName.isBlank() ? themeId : fallbackName);
        Themes.Theme theme = new Themes.Theme(
                Themes.colorValue(source.get("windowBg"), baseTheme.windowBg()),
                Themes.colorValue(source.get("windowHeader"), baseTheme.windowHeader()),
                Themes.colorValue(source.get("windowStroke"), baseTheme.windowStroke()),
                Themes.colorValue(source.get("surface"), baseTheme.surface()),
                Themes.colorValue(source.get("surfaceHover"), baseTheme.surfaceHover()),
                Themes.colorValue(source.get("cardEnabled"), baseTheme.cardEnabled()),
                Themes.colorValue(source.get("cardDisabled"), baseTheme.cardDisabled()),
                Themes.colorValue(source.get("textPrimary"), baseTheme.textPrimary()),
                Themes.colorValue(source.get("textMuted"), baseTheme.textMuted()),
                Themes.colorValue(source.get("accent"), baseTheme.accent()),
                Themes.colorValue(source.get("accentSoft"), baseTheme.accentSoft()),
                Themes.colorValue(source.get("strokeSoft"), baseTheme.strokeSoft())
        );
        // Each gradient's fallback colour comes from the newly resolved theme. It is used only
        // when the base entry has no gradient for that slot.
        return new Themes.ThemeEntry(
                themeId,
                name,
                false,
                theme,
                readGradient(source, "window", base.windowGradient(), theme.windowBg()),
                readGradient(source, "header", base.headerGradient(), theme.windowHeader()),
                readGradient(source, "surface", base.surfaceGradient(), theme.surface()),
                readGradient(source, "card", base.cardGradient(), theme.cardEnabled()),
                readGradient(source, "stroke", base.strokeGradient(), theme.windowStroke()),
                new Backdrop(
                        Backdrop.Mode.byId(stringValue(source.get("backdropMode"), base.backdrop().mode().id())),
                        floatValue(source.get("backdropIntensity"), base.backdrop().intensity()),
                        floatValue(source.get("backdropSpeed"), base.backdrop().speed()),
                        floatValue(source.get("backdropScale"), base.backdrop().scale())
                )
        );
    }

    /**
     * A null gradient is written as a flat gradient in the classic accent colour, so every prefix
     * always gets all four keys.
     */
    private static void writeGradient(Map<String, Object> values, String prefix, Themes.GradientSpec gradient) {
        Themes.GradientSpec source = gradient != null ? gradient : ThemesBlending.flatGradient(ThemePresets.CLASSIC.accent());
        values.put(prefix + "GradientEnabled", source.enabled());
        values.put(prefix + "GradientStart", Themes.colorString(source.start()));
        values.put(prefix + "GradientEnd", Themes.colorString(source.end()));
        values.put(prefix + "GradientAngle", source.angleDeg());
    }

    /**
     * Each of the four fields falls back on its own. A map holding only windowGradientAngle keeps
     * the base's enabled flag and colours but takes the new angle.
     */
    private static Themes.GradientSpec readGradient(Map<String, Object> values, String prefix, Themes.GradientSpec fallback, int fallbackColor) {
        Themes.GradientSpec base = fallback != null ? fallback : ThemesBlending.flatGradient(fallbackColor);
        boolean enabled = booleanValue(values.get(prefix + "GradientEnabled"), base.enabled());
        int start = Themes.colorValue(values.get(prefix + "GradientStart"), base.start());
        int end = Themes.colorValue(values.get(prefix + "GradientEnd"), base.end());
        float angle = floatValue(values.get(prefix + "GradientAngle"), base.angleDeg());
        return new Themes.GradientSpec(enabled, start, end, angle);
    }

    /**
     * Only non-blank text counts. Numbers, other objects and whitespace-only strings all return
     * the fallback.
     */
    private static String stringValue(Object value, String fallback) {
        return value instanceof CharSequence text && !text.toString().isBlank() ? text.toString() : fallback;
    }

    /**
     * Text goes through Boolean.parseBoolean. Any string other than a case-insensitive "true",
     * such as "yes", therefore gives false instead of the fallback.
     */
    private static boolean booleanValue(Object value, boolean fallback) {
        if (value instanceof Boolean bool) {
            return bool;
        }
        if (value instanceof CharSequence text) {
            return Boolean.parseBoolean(text.toString());
        }
        return fallback;
    }

    /**
     * Any Number is narrowed to float. Text is parsed, so "1.5" gives 1.5f, while "fast" gives the
     * fallback.
     */
    private static float floatValue(Object value, float fallback) {
        if (value instanceof Number number) {
            return number.floatValue();
        }
        if (value instanceof CharSequence text) {
            try {
                return Float.parseFloat(text.toString());
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
        return fallback;
    }
}
