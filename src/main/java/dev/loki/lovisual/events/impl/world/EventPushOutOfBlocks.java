package dev.loki.lovisual.events.impl.world;

import dev.loki.lovisual.events.Event;

import lombok.Getter;

/**
 * Posted before the player is pushed out of a block at (x, z); cancelling it keeps the player in
 * place.
 */
@Getter
public class EventPushOutOfBlocks extends Event {
    private final double x;
    private final double z;

    public EventPushOutOfBlocks(double x, double z) {
        this.x = x;
        this.z = z;
    }
}
