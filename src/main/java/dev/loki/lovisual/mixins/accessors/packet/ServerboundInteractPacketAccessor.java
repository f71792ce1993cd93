/*
 * Reads the private entityId of an interact packet, the numeric id of the entity it refers to.
 */
package dev.loki.lovisual.mixins.accessors.packet;

import net.minecraft.network.protocol.game.ServerboundInteractPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerboundInteractPacket.class)
public interface ServerboundInteractPacketAccessor
{
    @Accessor("entityId")
    int lovisual$getEntityId();
}
