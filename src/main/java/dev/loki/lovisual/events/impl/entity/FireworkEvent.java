/*
 * Wraps a single Vec3 vector that listeners can read or replace through the lombok accessors.
 */
package dev.loki.lovisual.events.impl.entity;

import dev.loki.lovisual.events.Event;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.phys.Vec3;

@Setter
@Getter
public final class FireworkEvent extends Event {
    private Vec3 vector;

    public FireworkEvent(Vec3 vector) {
        this.vector = vector;
    }
}
