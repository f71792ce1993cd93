/*
 * Fixed set of HUD phase constants, with NONE declared first.
 */
package dev.loki.lovisual.features.module.phase;

public enum HudPhase {
    NONE,
    FIRST,
    LAST,
    BEFORE_MISC_OVERLAYS,
    AFTER_MISC_OVERLAYS,
    AFTER_BOSS_BAR,
    BEFORE_DEMO_TIMER,
    BEFORE_CHAT,
    AFTER_SUBTITLES
}
