/*
 * Resolves ClickGUI setting translations through Minecraft's I18n and treats a lookup that returns
 * the key unchanged as missing. A static langReady flag blocks all lookups until a probe key
 * resolves. A thread-local reporter installed through captureMissing receives the whole candidate
 * list whenever a logged lookup finds nothing. optionKeys builds option keys by pairing each base
 * key with several spellings of the option id.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.resources.language.I18n;

/**
 * Translation key lookup/fallback rules for ClickGUI settings.
 *
 * <p>Language lifecycle lives here too, so callers only decide when preflight should run and when captured
 * missing-key diagnostics should be active.</p>
 */
final class SettingI18n {
    /**
     * Kept per thread, so a capture scope opened on one thread never receives misses from another.
     */
    private static final ThreadLocal<Setting.MissingI18nReporter> MISSING_REPORTER = new ThreadLocal<>();
    /**
     * Shared by all settings. Once set to true it stays true until preparePreflight resets it.
     */
    private static boolean langReady = false;

    private SettingI18n() {
    }

    static boolean langReady() {
        return langReady;
    }

    /**
     * Resets language readiness and probes it again.
     *
     * <p>The method returns true only once the probe key resolves to a translation.</p>
     */
    static boolean preparePreflight() {
        // Forcing false makes ensureLangReady probe again instead of trusting the earlier result.
        langReady = false;
        return ensureLangReady();
    }

    /**
     * Installs the reporter, or clears it for null, and returns a closeable that restores whatever
     * was installed before. Used with try-with-resources, nested captures unwind in the right
     * order.
     */
    static AutoCloseable captureMissing(Setting.MissingI18nReporter reporter) {
        Setting.MissingI18nReporter previous = MISSING_REPORTER.get();
        if (reporter == null) {
            MISSING_REPORTER.remove();
        } else {
            MISSING_REPORTER.set(reporter);
        }
        return () -> {
            if (previous == null) {
                MISSING_REPORTER.remove();
            } else {
                MISSING_REPORTER.set(previous);
            }
        };
    }

    /**
     * Returns the first translation in list order and skips blank keys. Returns null when nothing
     * resolves or the language is not ready yet, and in that case nothing is reported.
     */
    static String resolveFirstTranslation(List<String> keys, boolean logIfMissing) {
        if (keys == null || keys.isEmpty()) return null;
        // No translation is resolved until language resources are loaded.
        if (!ensureLangReady()) return null;
        String loggedKey = null;
        for (String key : keys) {
            if (key == null || key.isBlank()) {
                continue;
            }
            // Remembers whether any candidate is in the setting. namespace. A list without such a
            // key never reaches the reporter, even when logging is requested.
            if (key.startsWith("setting.") && loggedKey == null) {
                loggedKey = key;
            }
            String translated = I18n.get(key);
            if (!translated.equals(key)) {
                return translated;
            }
        }
        if (logIfMissing && loggedKey != null) {
            Setting.MissingI18nReporter reporter = MISSING_REPORTER.get();
            if (reporter != null) {
                reporter.missing(keys);
            }
        }
        return null;
    }

    /**
     * Base keys form the outer loop, so every variant of the first base key is tried before the
     * second. For base "a.b" and option "Fast-Mode" the first base yields the suffixes Fast-Mode,
     * fast-mode, fast_mode, fastmode, FAST-MODE and Fast-mode, each appended after "a.b.option.".
     */
    static List<String> optionKeys(List<String> baseKeys, String option) {
        ArrayList<String> keys = new ArrayList<>();
        // A blank option gives an empty list, for which resolveFirstTranslation returns null.
        if (option == null || option.isBlank()) return keys;

        ArrayList<String> optionVariants = optionIdVariants(option);
        for (String baseKey : baseKeys) {
            if (baseKey == null || baseKey.isBlank()) continue;
            for (String optionVariant : optionVariants) {
                addOptionKey(keys, baseKey, optionVariant);
            }
        }
        return keys;
    }

    /**
     * Trims the key and skips blanks and duplicates, keeping first-seen order.
     */
    static void addCommonI18nKey(ArrayList<String> keys, String commonI18nKey) {
        if (commonI18nKey == null) {
            return;
        }
        String normalized = commonI18nKey.trim();
        if (!normalized.isBlank() && !keys.contains(normalized)) {
            keys.add(normalized);
        }
    }

    /**
     * Until the probe key translates, the flag stays false and every later call probes again.
     */
    private static boolean ensureLangReady() {
        if (langReady) return true;
        // Probe a known key to detect whether translations are loaded.
        String probe = I18n.get("setting.module.bind");
        if (!probe.equals("setting.module.bind")) {
            langReady = true;
        }
        return langReady;
    }

    private static ArrayList<String> optionIdVariants(String option) {
        ArrayList<String> variants = new ArrayList<>();
        addVariant(variants, option);
        String lower = option.toLowerCase(Locale.ROOT);
        addVariant(variants, lower);
        addNormalizedOptionVariants(variants, lower);
        addVariant(variants, option.toUpperCase(Locale.ROOT));
        if (!lower.isEmpty()) {
            addVariant(variants, Character.toUpperCase(lower.charAt(0)) + lower.substring(1));
        }
        return variants;
    }

    private static void addNormalizedOptionVariants(ArrayList<String> variants, String lower) {
        if (lower == null || lower.isBlank()) return;
        // Dashes and spaces become underscores, runs of underscores collapse, and edge underscores
        // are stripped. For example, "a - b" becomes "a___b", then "a_b".
        String normalized = lower.trim().replace('-', '_').replace(' ', '_');
        while (normalized.contains("__")) {
            normalized = normalized.replace("__", "_");
        }
        normalized = stripEdgeUnderscores(normalized);
        addVariant(variants, normalized);
        addVariant(variants, normalized.replace("_", ""));
    }

    /**
     * Returns the same instance when nothing needs stripping, and an empty string when the value
     * is all underscores.
     */
    private static String stripEdgeUnderscores(String value) {
        int start = 0;
        int end = value.length();
        while (start < end && value.charAt(start) == '_') {
            start++;
        }
        while (end > start && value.charAt(end - 1) == '_') {
            end--;
        }
        return start == 0 && end == value.length() ? value : value.substring(start, end);
    }

    private static void addVariant(ArrayList<String> variants, String candidate) {
        if (candidate != null && !candidate.isBlank() && !variants.contains(candidate)) {
            variants.add(candidate);
        }
    }

    /**
     * Skips a key that is already present, because different base keys or variants can produce the
     * same string.
     */
    private static void addOptionKey(ArrayList<String> keys, String baseTranslationKey, String option) {
        String key = baseTranslationKey + ".option." + option;
        if (!keys.contains(key)) {
            keys.add(key);
        }
    }
}
