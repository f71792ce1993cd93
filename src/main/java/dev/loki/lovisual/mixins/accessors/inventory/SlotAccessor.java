/*
 * Mixin accessor reading a Slot's private slot field, its index within its container.
 */
package dev.loki.lovisual.mixins.accessors.inventory;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Slot.class)
public interface SlotAccessor {

    @Accessor("slot")
    int lovisual$getIndex();
}
