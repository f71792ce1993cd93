/*
 * Carries a mover type and a movement vector. Only the movement has a setter, so listeners can
 * change the vector but not the type.
 */
package dev.loki.lovisual.events.impl.player;

import dev.loki.lovisual.events.Event;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

@Getter
public class PlayerMoveEvent extends Event {

    private final MoverType type;
    @Setter
    private Vec3 movement;

    public PlayerMoveEvent(MoverType type, Vec3 movement) {
        this.type = type;
        this.movement = movement;
    }
}
