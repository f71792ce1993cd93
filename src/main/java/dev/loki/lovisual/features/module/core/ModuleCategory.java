/*
 * Five constants by which modules are grouped.
 */
package dev.loki.lovisual.features.module.core;

public enum ModuleCategory {
    COMBAT,
    PLAYER,
    VISUALS,
    ACCESSORIES,
    MISC
}
