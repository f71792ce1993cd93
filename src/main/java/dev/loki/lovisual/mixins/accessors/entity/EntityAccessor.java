/*
 * Mixin accessor onto Entity that reads its portal processor, overwrites its stuck-speed
 * multiplier and calls its unsetRemoved method.
 */
package dev.loki.lovisual.mixins.accessors.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PortalProcessor;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Entity.class)
public interface EntityAccessor {

    @Accessor("portalProcess")
    PortalProcessor lovisual$getPortalManager();

    /**
     * Only a setter exists; the Vec3 given replaces the stuckSpeedMultiplier field outright.
     */
    @Accessor("stuckSpeedMultiplier")
    void lovisual$setMovementMultiplier(Vec3 stuckSpeedMultiplier);

    /**
     * An invoker, so this runs the real unsetRemoved method rather than touching a field.
     */
    @Invoker("unsetRemoved")
    void lovisual$unsetRemoved();
}
