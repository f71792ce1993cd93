package dev.loki.lovisual.util.pvp.client;

import dev.loki.lovisual.util.pvp.state.PvpState;
import dev.loki.lovisual.util.time.GameClock;

/**
 * Says whether the local player is in PvP or was within a grace window.
 */
public class CooldownManager {
    public boolean isPvpGraceActive(long windowMs) {
        long last = PvpState.getLastUpdateMs();
        return PvpState.isActive() || (last != 0L && GameClock.millis() - last <= windowMs);
    }
}
