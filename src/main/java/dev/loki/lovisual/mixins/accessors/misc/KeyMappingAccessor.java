/*
 * Exposes the InputConstants.Key stored in a KeyMapping's key field, read by casting a KeyMapping
 * to this interface.
 */
package dev.loki.lovisual.mixins.accessors.misc;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KeyMapping.class)
public interface KeyMappingAccessor
{
    @Accessor("key")
    InputConstants.Key lovisual$key();
}
