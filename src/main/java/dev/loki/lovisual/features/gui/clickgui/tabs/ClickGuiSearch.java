package dev.loki.lovisual.features.gui.clickgui.tabs;

import java.util.Collection;
import java.util.Locale;

/**
 * The global ClickGUI search query and whether search is active.
 */
public final class ClickGuiSearch {
    private static boolean active;
    private static final StringBuilder text = new StringBuilder();

    private ClickGuiSearch() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    /** Ends search and clears the query. */
    public static void deactivate() {
        active = false;
        text.setLength(0);
    }

    public static String getText() {
        return text.toString();
    }

    public static void append(char c) {
        text.append(c);
    }

    public static void backspace() {
        if (!text.isEmpty()) {
            text.setLength(text.length() - 1);
        }
    }

    /** Case-insensitive substring test on the title and aliases; true while there is no query. */
    public static boolean matches(String title, Collection<String> aliases) {
        if (!active || text.isEmpty()) {
            return true;
        }
        String q = text.toString().toLowerCase(Locale.ROOT);
        if (title != null && title.toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        if (aliases != null) {
            for (String a : aliases) {
                if (a != null && a.toLowerCase(Locale.ROOT).contains(q)) {
                    return true;
                }
            }
        }
        return false;
    }
}
