package dev.loki.lovisual.util.pvp.opponents;

import java.util.UUID;

/**
 * One player's totem pop count, and whether it is recent enough to show.
 */
public record TotemPopSnapshot(UUID playerId, int count, boolean visible) {
    public static TotemPopSnapshot empty(UUID playerId) {
        return new TotemPopSnapshot(playerId, 0, false);
    }
}
