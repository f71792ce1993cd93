/*
 * Lets code overwrite the movement vector of an entity-motion packet after it is built; Mutable is
 * needed because the field is final.
 */
package dev.loki.lovisual.mixins.accessors.packet;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientboundSetEntityMotionPacket.class)
public interface ClientboundSetEntityMotionPacketAccessor
{
    @Mutable
    @Accessor("movement")
    void lovisual$setVelocity(Vec3 velocity);
}
