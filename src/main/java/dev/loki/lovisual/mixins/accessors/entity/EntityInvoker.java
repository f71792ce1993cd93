/*
 * Exposes Entity's static getInputVector through a static Mixin invoker, callable without any
 * entity instance.
 */
package dev.loki.lovisual.mixins.accessors.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Entity.class)
public interface EntityInvoker {

    @Invoker("getInputVector")
    static Vec3 lovisual$movementInputToVelocity(Vec3 movementInput, float speed, float yaw) {
        // Mixin replaces this body when it applies, so the error is thrown only if the mixin never
        // loaded.
        throw new AssertionError();
    }
}
