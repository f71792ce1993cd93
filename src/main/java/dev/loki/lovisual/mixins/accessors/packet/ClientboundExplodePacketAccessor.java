/*
 * Lets code replace the optional player knockback vector in an explosion packet; Mutable makes the
 * final playerKnockback field writable after construction.
 */
package dev.loki.lovisual.mixins.accessors.packet;

import java.util.Optional;

import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientboundExplodePacket.class)
public interface ClientboundExplodePacketAccessor
{
    @Mutable
    @Accessor("playerKnockback")
    void lovisual$setPlayerKnockback(Optional<Vec3> optional);
}
