/*
 * Fixed set of module activation sources, including a NONE value for no source.
 */
package dev.loki.lovisual.features.module.lifecycle;

public enum ModuleActivationSource {
    NONE,
    MANUAL,
    KEYBIND,
    CONFIG,
    INTERNAL
}
