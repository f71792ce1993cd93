/*
 * Invokes AbstractArrow's isInGround method from outside the class by casting an arrow to this
 * interface.
 */
package dev.loki.lovisual.mixins.accessors.projectile;

import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractArrow.class)
public interface PersistentProjectileEntityAccessor
{
    
    @Invoker("isInGround")
    boolean lovisual$isInGround();
}
