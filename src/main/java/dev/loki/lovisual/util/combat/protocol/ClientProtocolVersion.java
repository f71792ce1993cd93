/*
 * Pairs a protocol version's display name with its integer version number.
 */
package dev.loki.lovisual.util.combat.protocol;

public record ClientProtocolVersion(String name, int version) {
}
