package dev.loki.lovisual.util.pvp.client;

import dev.loki.lovisual.util.time.GameClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;

/**
 * Item uses sent to the server whose cooldown has not come back yet; an unconfirmed use is dropped
 * after a second.
 */
public class PendingUseTracker {
    static final long CONFIRM_WINDOW_MS = 1_000L;

    private final Map<Item, Long> sent = new ConcurrentHashMap<>();

    public void markSent(Item item) {
        sent.put(item, GameClock.millis());
    }

    /**
     * True when the server's cooldown answers a use sent within the window.
     */
    public boolean confirm(Item item) {
        Long at = sent.remove(item);
        return at != null && GameClock.millis() - at <= CONFIRM_WINDOW_MS;
    }
}
