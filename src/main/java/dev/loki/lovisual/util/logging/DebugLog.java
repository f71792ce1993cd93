/*
 * Writes prefixed lines to standard error at a fixed set of levels. Plain info, warn and error
 * calls always print. Keyed variants consult one shared map of last-seen values per key to decide
 * whether to print at all. The debug flag is fixed once, when the class loads.
 */
package dev.loki.lovisual.util.logging;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Project logger. Info, warnings and errors always go out; the render-thread, config and stencil
 * channels only with {@code -Dlovisual.debug=true}. The keyed variants log once per key, or only
 * when the value seen under a key changes.
 */
public final class DebugLog {
    /**
     * Read once at class initialisation, so setting the system property later has no effect.
     */
    private static final boolean DEBUG = Boolean.getBoolean("lovisual.debug");
    /**
     * This map is shared by every keyed method, so the same key passed to warnOnce and to a
     * change-based method affects both.
     */
    private static final Map<String, String> LAST_VALUES = new ConcurrentHashMap<>();

    private DebugLog() {
    }

    /**
     * This is the same flag that gates the config and render channels, not a separate stencil
     * switch.
     */
    public static boolean isStencilDebugEnabled() {
        return DEBUG;
    }

    public static void info(String format, Object... args) {
        emit("INFO", format(format, args), null);
    }

    public static void config(String format, Object... args) {
        if (DEBUG) emit("CONFIG", format(format, args), null);
    }

    public static void renderThread(String message) {
        if (DEBUG) emit("RENDER", message, null);
    }

    public static void warn(String message) {
        emit("WARN", message, null);
    }

    public static void error(String format, Throwable t, Object... args) {
        emit("ERROR", format(format, args), t);
    }

    public static void warnOnce(String key, String format, Object... args) {
        // The stored value is always "", so only the first call per key returns true from changed
        // and prints.
        if (changed(key, "")) emit("WARN", format(format, args), null);
    }

    public static void errorOnce(String key, String format, Throwable t, Object... args) {
        if (changed(key, "")) emit("ERROR", format(format, args), t);
    }

    public static void warnOnChange(String key, String value, String format, Object... args) {
        if (changed(key, value)) emit("WARN", format(format, args), null);
    }

    public static void errorOnChange(String key, String value, String format, Object... args) {
        if (changed(key, value)) emit("ERROR", format(format, args), null);
    }

    public static void stencilOnChange(String key, String value, String format, Object... args) {
        if (DEBUG && changed(key, value)) emit("STENCIL", format(format, args), null);
    }

    private static boolean changed(String key, String value) {
        // put returns the previous value, which is null on first use and so always counts as a
        // change. A null value is stored as "null", so null and "null" count as equal.
        return !Objects.equals(LAST_VALUES.put(key, String.valueOf(value)), String.valueOf(value));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is printed as is, so a literal % needs no escaping. With
        // arguments it goes through String.format.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    private static void emit(String level, String message, Throwable t) {
        // The throwable is rendered with toString only, so no stack trace is printed.
        System.err.println("[LoVisual/" + level + "] " + message + (t == null ? "" : ": " + t));
    }
}
