package dev.loki.lovisual.features.theme;

/**
 * Public entry point to the theme system.
 */
public final class Theme {
    private Theme() {
    }

    /** The current theme, blended while a switch animates. */
    public static Themes.Theme theme() {
        return ThemesTransition.theme();
    }

    public static Themes.ThemeEntry currentEntry() {
        return ThemesTransition.currentEntry();
    }

    public static String currentId() {
        return Themes.currentId;
    }

    public static void setTheme(String id) {
        ThemesTransition.setTheme(id);
    }

    public static void applyFromStore() {
        ThemesTransition.applyFromStore();
    }

    /** Removes a custom theme; if it was shown, falls back to the default preset. */
    public static void deleteCustomTheme(String id) {
        if (id == null || Themes.PRESET_ENTRIES.containsKey(id)) {
            return;
        }
        boolean wasCurrent = id.equals(Themes.currentId);
        Themes.STORE.remove(id);
        if (wasCurrent) {
            setTheme("amber");
        }
    }
}
