/*
 * Lists the debug modes logging can be set to, from OFF through ALL.
 */
package dev.loki.lovisual.util.logging;

public enum DebugMode {
    OFF,
    ERROR_ONLY,
    ERROR_AND_WARNINGS,
    INFO,
    CONFIG,
    RENDER_THREAD,
    STENCIL,
    SERVERDEBUG,
    ALL
}
