/*
 * Defines the theme data records and holds the shared static theme state. Presets are registered
 * once in a static initializer, keyed by lower-cased id, and custom themes live in STORE, which
 * reads its file lazily. The package-visible static fields track the shown theme and transition
 * bookkeeping for other classes in the package. The helpers convert colours between ARGB ints and
 * text, derive unique custom ids, and pass profile conversion through to ThemesProfileCodec.
 */
package dev.loki.lovisual.features.theme;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The theme registry and its state: the presets, the store of custom themes and the fields that
 * ThemesTransition animates.
 */
public final class Themes {
    private Themes() {
    }

    public record Theme(int windowBg, int windowHeader, int windowStroke, int surface, int surfaceHover,
                        int cardEnabled, int cardDisabled, int textPrimary, int textMuted, int accent,
                        int accentSoft, int strokeSoft) {
    }

    public record GradientSpec(boolean enabled, int start, int end, float angleDeg) {
    }

    public record ThemeEntry(String id, String name, boolean preset, Theme theme, GradientSpec windowGradient,
                             GradientSpec headerGradient, GradientSpec surfaceGradient, GradientSpec cardGradient,
                             GradientSpec strokeGradient, Backdrop backdrop) {
        public ThemeEntry(String id, String name, boolean preset, Theme theme, GradientSpec windowGradient,
                          GradientSpec headerGradient, GradientSpec surfaceGradient, GradientSpec cardGradient,
                          GradientSpec strokeGradient) {
            // The nine-argument form fills in Backdrop.NONE, so an entry built this way has no
            // backdrop.
            this(id, name, preset, theme, windowGradient, headerGradient, surfaceGradient, cardGradient, strokeGradient, Backdrop.NONE);
        }

        public String getId() {
            return id;
        }

        public ThemeEntry withBackdrop(Backdrop b) {
            // Records are immutable, so this returns a copy that differs only in its backdrop.
            return new ThemeEntry(id, name, preset, theme, windowGradient, headerGradient, surfaceGradient, cardGradient, strokeGradient, b);
        }
    }

    public record BackdropView(Backdrop target, Backdrop outgoing, float wipe) {
    }

    /**
     * LinkedHashMap keeps registration order, so presetEntries returns the presets in the order
     * listed below.
     */
    static final Map<String, ThemeEntry> PRESET_ENTRIES = new LinkedHashMap<>();
    static final ThemeStore STORE = new ThemeStore();

    static {
        for (ThemeEntry e : List.of(ThemePresets.CLASSIC_ENTRY, ThemePresets.LEGACY_ENTRY, ThemePresets.AMBER_ENTRY,
                ThemePresets.NOIR_ENTRY, ThemePresets.PURPLE_ENTRY, ThemePresets.BLUE_ENTRY,
                ThemePresets.AZURE_ENTRY, ThemePresets.NITRO_ENTRY, ThemePresets.SUNSET_ENTRY,
                ThemePresets.AURORA_ENTRY, ThemePresets.MINT_ENTRY, ThemePresets.PEACH_ENTRY,
                ThemePresets.LILAC_ENTRY, ThemePresets.SAND_ENTRY, ThemePresets.DUSK_ENTRY,
                ThemePresets.PRISM_ENTRY, ThemePresets.CINDER_ENTRY, ThemePresets.FOREST_ENTRY)) {
            // Keys are lower-cased; the preset ids are already lower case, and lookups elsewhere
            // use the id exactly as given.
            PRESET_ENTRIES.put(e.getId().toLowerCase(Locale.ROOT), e);
        }
    }

    /**
     * These start on the amber preset, which matches ThemeStore's default current id.
     */
    static Theme current = ThemePresets.AMBER;
    static String currentId = "amber";
    static ThemeEntry currentEntry = ThemePresets.AMBER_ENTRY;
    static boolean transitionActive;
    static int animatedCacheKey = -1;
    static Theme animatedThemeCache;
    static ThemeEntry animatedEntryCache;
    static Theme transitionFromTheme;
    static ThemeEntry transitionFromEntry;
    static long transitionStartMs;

    public static List<ThemeEntry> presetEntries() {
        return new ArrayList<>(PRESET_ENTRIES.values());
    }

    /** The saved custom themes, in the order they were added. */
    public static List<ThemeEntry> customEntries() {
        return STORE.customEntries();
    }

    public static GradientSpec flatGradient(int color) {
        return ThemesBlending.flatGradient(color);
    }

    public static GradientSpec subtleHeaderGradient(int color) {
        return ThemesBlending.subtleHeaderGradient(color);
    }

    public static BackdropView backdropView() {
        ThemesTransition.BackdropFrame f = ThemesTransition.backdropFrame();
        // The frame's progress is exposed as the view's wipe.
        return new BackdropView(f.target(), f.outgoing(), f.progress());
    }

    /** Formats as {@code #AARRGGBB}. */
    public static String colorString(int argb) {
        // %08X pads to eight hex digits and prints negative ints in two's complement, so -1
        // becomes #FFFFFFFF.
        return String.format(Locale.ROOT, "#%08X", argb);
    }

    /** Accepts a Number or text such as {@code #AARRGGBB}, {@code #RRGGBB} (opaque) or a decimal int. */
    public static int colorValue(Object value, int fallback) {
        if (value instanceof Number n) {
            return n.intValue();
        }
        if (!(value instanceof CharSequence cs)) {
            return fallback;
        }
        String s = cs.toString().trim();
        try {
            if (s.startsWith("#")) {
                String hex = s.substring(1);
                if (hex.length() == 6) {
                    // Six digits are forced opaque by setting the alpha byte: "#FF8800" becomes
                    // 0xFFFF8800.
                    return 0xFF000000 | Integer.parseInt(hex, 16);
                }
                if (hex.length() == 8) {
                    // Parsing as long lets digit strings with the top bit set through; "#80FFFFFF"
                    // would overflow Integer.parseInt, but the cast keeps the low 32 bits, giving
                    // -2130706433.
                    return (int) Long.parseLong(hex, 16);
                }
                // Any other hex length, such as "#FFF", returns the fallback.
                return fallback;
            }
            // Decimal text is also parsed as long and narrowed, so "4294967295" yields -1, and
            // negative ints are accepted as written.
            return (int) Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A lower-case id from the name, with a number appended while it is taken. */
    public static String uniqueCustomId(String name) {
        // Each run of non-alphanumerics becomes one underscore, and leading or trailing
        // underscores are stripped: "My Theme!" becomes "my_theme".
        String base = name == null ? "" : name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        if (base.isEmpty()) {
            base = "custom";
        }
        String id = base;
        // Suffixes start at 2 and check both presets and stored customs: if "custom" is taken this
        // tries "custom_2", then "custom_3". The store lookup triggers its lazy load.
        for (int i = 2; PRESET_ENTRIES.containsKey(id) || STORE.getById(id) != null; i++) {
            id = base + "_" + i;
        }
        return id;
    }

    static Map<String, Object> toProfileValues(ThemeEntry entry) {
        return ThemesProfileCodec.toProfileValues(entry);
    }

    static ThemeEntry fromProfileValues(String id, String name, Map<String, Object> values) {
        return ThemesProfileCodec.fromProfileValues(id, name, values);
    }
}
