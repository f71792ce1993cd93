/*
 * Immutable record of one logged hit; dealtByMe tells outgoing from incoming.
 */
package dev.loki.lovisual.features.module.modules.combat.combatlog;

public record CombatLogEntry(String otherName, float damage, boolean dealtByMe, long timestampMs) {
}
