/*
 * Keeps a single Setting's translation state: its parent owner, its common i18n keys, the name and
 * option switches, and caches of the resolved name, option names, description and translation key.
 * Display names are tried in order: the parent-prefixed key, each setting.common key, then
 * setting.common plus the setting's translation id. Results are cached only when the language was
 * ready at the start of the call, so lookups made before resources load are retried later. Any
 * setter that changes the parent, the common keys or a switch clears every cache.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.core;

import dev.loki.lovisual.config.definition.SettingOwner;
import dev.loki.lovisual.config.i18n.ConfigLang;
import dev.loki.lovisual.config.values.collection.ConfigValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-setting localization state kept separate from renderer and value behavior.
 */
final class SettingLocalization {
    /**
     * A back reference through which getTranslationId, getName and getConfigValue are called, so
     * subclass overrides of those change the keys and fallbacks.
     */
    private final Setting owner;
    /**
     * Keyed by raw option id. It holds either the translation or the raw id, so a missing
     * translation is not looked up again until the cache is invalidated.
     */
    private final Map<String, String> cachedOptionDisplayNames = new HashMap<>();
    private final List<String> commonI18nKeys = new ArrayList<>();

    private SettingOwner parent;
    private boolean nameEnabled = true;
    private boolean optionsEnabled = true;
    private String cachedDisplayName;
    private String cachedTranslationKey;
    private String cachedDescription;
    private String cachedDescriptionBase;
    /**
     * The parent that cachedTranslationKey was built from, compared by reference.
     */
    private SettingOwner cachedTranslationOwner;

    SettingLocalization(Setting owner) {
        this.owner = owner;
    }

    SettingOwner getParent() {
        return parent;
    }

    /**
     * Compares by reference, so a distinct but equal parent still clears the caches.
     */
    void setParent(SettingOwner parent) {
        if (this.parent != parent) {
            this.parent = parent;
            invalidateNameCaches();
        } else {
            this.parent = parent;
        }
    }

    /**
     * For prefix "setting.module.esp" and id "range" this gives "setting.module.esp.range". A null
     * result is not cached, so it is rebuilt on every call.
     */
    String getTranslationKey() {
        if (parent == null) return null;
        if (cachedTranslationKey != null && cachedTranslationOwner == parent) {
            return cachedTranslationKey;
        }
        String sectionKey = parent.getTranslationKeyPrefix();
        String settingKey = owner.getTranslationId();
        if (sectionKey == null || settingKey == null || sectionKey.isBlank() || settingKey.isBlank()) return null;
        cachedTranslationOwner = parent;
        cachedTranslationKey = sectionKey + "." + settingKey;
        return cachedTranslationKey;
    }

    /**
     * With that key, common keys ["radius"] and id "range", the result is the parent key, then
     * setting.common.radius, then setting.common.range. Duplicates are not removed here.
     */
    List<String> getTranslationKeys() {
        List<String> keys = new ArrayList<>(3);
        String localKey = getTranslationKey();
        if (localKey != null && !localKey.isBlank()) {
            keys.add(localKey);
        }
        for (String commonKey : commonI18nKeys) {
            if (commonKey != null && !commonKey.isBlank()) {
                keys.add("setting.common." + commonKey);
            }
        }

        String fallbackCommonKey = owner.getTranslationId();
        if (fallbackCommonKey != null && !fallbackCommonKey.isBlank()) {
            keys.add("setting.common." + fallbackCommonKey);
        }
        return keys;
    }

    /**
     * ready is read before resolving. If resolveFirstTranslation is the call that first sets
     * langReady, this result is returned but not cached, and the next call caches it.
     */
    String getDisplayName() {
        boolean ready = SettingI18n.langReady();
        if (ready && cachedDisplayName != null) return cachedDisplayName;

        if (nameEnabled) {
            String translated = SettingI18n.resolveFirstTranslation(getTranslationKeys(), true);
            if (translated != null) {
                if (ready) {
                    cachedDisplayName = translated;
                }
                return translated;
            }
        }

        ConfigValue<?> configValue = owner.getConfigValue();
        if (configValue != null) {
            String configName = ConfigLang.getName(configValue);
            // A ConfigLang name equal to the value's raw name counts as untranslated, so the
            // setting's own name is used instead.
            if (configName != null && !configName.isBlank() && !configName.equals(configValue.getName())) {
                if (ready) {
                    cachedDisplayName = configName;
                }
                return configName;
            }
        }

        if (ready) {
            cachedDisplayName = owner.getName();
        }
        return owner.getName();
    }

    /**
     * Null or blank ids, and every id when options are disabled, are returned as-is and never
     * cached.
     */
    String getOptionDisplayName(String option) {
        if (option == null || option.isBlank()) return option;
        if (!optionsEnabled) {
            return option;
        }

        boolean ready = SettingI18n.langReady();
        if (ready) {
            String cached = cachedOptionDisplayNames.get(option);
            if (cached != null) return cached;
        }

        String translated = SettingI18n.resolveFirstTranslation(
                SettingI18n.optionKeys(getTranslationKeys(), option),
                true
        );
        String result = translated != null ? translated : option;
        if (ready) {
            cachedOptionDisplayNames.put(option, result);
        }
        return result;
    }

    /**
     * Only the parent key plus ".desc" is tried, and logging is off, so a missing description
     * never reaches the reporter. A missing description returns null and is not cached.
     */
    String getDescription() {
        boolean ready = SettingI18n.langReady();
        String locKey = getTranslationKey();
        if (locKey == null || locKey.isBlank()) return null;
        if (ready && cachedDescription != null && locKey.equals(cachedDescriptionBase)) {
            return cachedDescription;
        }
        // The cached description is only reused for the translation key it was resolved from.
        String translated = SettingI18n.resolveFirstTranslation(List.of(locKey + ".desc"), false);
        if (ready && translated != null) {
            cachedDescription = translated;
            cachedDescriptionBase = locKey;
        }
        return translated;
    }

    /**
     * A single key replaces the whole list. A null or blank key leaves the list empty.
     */
    void setCommonI18nKey(String commonI18nKey) {
        ArrayList<String> keys = new ArrayList<>();
        SettingI18n.addCommonI18nKey(keys, commonI18nKey);
        setCommonI18nKeys(keys);
    }

    /**
     * The normalised list is compared with the current one, so passing the same keys again keeps
     * the caches.
     */
    void setCommonI18nKeys(Iterable<String> commonI18nKeys) {
        ArrayList<String> next = new ArrayList<>();
        if (commonI18nKeys != null) {
            for (String key : commonI18nKeys) {
                SettingI18n.addCommonI18nKey(next, key);
            }
        }
        if (!this.commonI18nKeys.equals(next)) {
            this.commonI18nKeys.clear();
            this.commonI18nKeys.addAll(next);
            invalidateNameCaches();
        }
    }

    void setI18nEnabled(boolean nameEnabled, boolean optionsEnabled) {
        if (this.nameEnabled != nameEnabled || this.optionsEnabled != optionsEnabled) {
            this.nameEnabled = nameEnabled;
            this.optionsEnabled = optionsEnabled;
            invalidateNameCaches();
        }
    }

    /**
     * Runs the name lookup with logging on so that an active capture collects missing keys. The
     * result is thrown away and nothing is cached.
     */
    void preflight() {
        if (nameEnabled) {
            SettingI18n.resolveFirstTranslation(getTranslationKeys(), true);
        }
    }

    /**
     * Does the same as preflight for one option, but checks optionsEnabled instead of nameEnabled.
     */
    void preflightOption(String option) {
        if (!optionsEnabled || option == null || option.isBlank()) return;
        SettingI18n.resolveFirstTranslation(SettingI18n.optionKeys(getTranslationKeys(), option), true);
    }

    /**
     * Also clears the translation key and its owner, so the next getTranslationKey rebuilds the
     * key from the current parent.
     */
    private void invalidateNameCaches() {
        cachedDisplayName = null;
        cachedTranslationKey = null;
        cachedDescription = null;
        cachedDescriptionBase = null;
        cachedTranslationOwner = null;
        cachedOptionDisplayNames.clear();
    }
}
