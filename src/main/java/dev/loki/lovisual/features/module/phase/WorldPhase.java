/*
 * Fixed set of world render phase constants, with NONE declared first.
 */
package dev.loki.lovisual.features.module.phase;

public enum WorldPhase {
    NONE,
    BEFORE_ENTITIES,
    AFTER_ENTITIES,
    BEFORE_TRANSLUCENT,
    END_MAIN,
    AFTER_POST_PROCESS
}
