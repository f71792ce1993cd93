package dev.loki.lovisual.config.definition;

/**
 * Owner of a group of settings: a module or a config object. It has an id and saves itself.
 */
public interface SettingOwner {

    String name();

    void saveConfig();

    /**
     * Prefix of the owner's setting lang keys, e.g. "setting.style" gives "setting.style.switch_ms".
     */
    default String getTranslationKeyPrefix() {
        return "setting." + name();
    }
}
