package dev.loki.lovisual.config.profile.codec;

/**
 * What a profile holds. MODULES: the config values of every module.
 */
public enum ConfigProfileType {
    MODULES
}
