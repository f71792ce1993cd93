/*
 * Carries the crosshair hit result and the targeted entity for one update, along with its
 * partial-tick value. Both targets have setters, so listeners can replace them, while tickDelta is
 * final and gets no setter.
 */
package dev.loki.lovisual.events.impl.entity;

import dev.loki.lovisual.events.Event;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

@Getter
@Setter
public final class CrosshairTargetUpdateEvent extends Event {
    private final float tickDelta;
    private HitResult hitResult;
    private Entity targetedEntity;

    public CrosshairTargetUpdateEvent(float tickDelta, HitResult hitResult, Entity targetedEntity) {
        this.tickDelta = tickDelta;
        this.hitResult = hitResult;
        this.targetedEntity = targetedEntity;
    }
}
