/*
 * Read-only event carrying the adjusted movement vector. Lombok generates only a getter, so
 * listeners cannot replace the vector.
 */
package dev.loki.lovisual.events.impl.movement;

import dev.loki.lovisual.events.Event;

import lombok.Getter;

import net.minecraft.world.phys.Vec3;

@Getter
public final class PlayerStepSuccessEvent extends Event {

    private final Vec3 adjustedVec;

    public PlayerStepSuccessEvent(Vec3 adjustedVec) {
        this.adjustedVec = adjustedVec;
    }
}
