package dev.loki.lovisual.events.impl.entity;

import dev.loki.lovisual.events.Event;

import lombok.Getter;

import net.minecraft.world.entity.Entity;

/**
 * Posted when the local player attacks an entity.
 */
@Getter
public final class AttackEntityEvent extends Event {
    private final Entity target;

    public AttackEntityEvent(Entity target) {
        this.target = target;
    }
}
