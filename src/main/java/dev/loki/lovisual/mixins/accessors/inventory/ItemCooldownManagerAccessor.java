/*
 * Mixin accessor onto ItemCooldowns reading its cooldown map and its current tick count.
 */
package dev.loki.lovisual.mixins.accessors.inventory;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemCooldowns;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemCooldowns.class)
public interface ItemCooldownManagerAccessor {

    /**
     * Values come back as Object, so callers must cast them to read any entry data.
     */
    @Accessor("cooldowns")
    Map<Identifier, Object> getEntries();

    @Accessor("tickCount")
    int getTick();
}
