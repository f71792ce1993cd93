/*
 * Invokers that let outside code build a fresh render state from a renderer and fill it from an
 * entity.
 */
package dev.loki.lovisual.mixins.accessors.renderer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Provides methods to easier create the render state of an entity renderer.
 */
@Mixin(EntityRenderer.class)
public interface EntityRendererAccessor
{
    @Invoker("createRenderState")
    EntityRenderState lovisual$invokeCreateRenderState();

    /**
     * Call on the state returned by lovisual$invokeCreateRenderState; tickProgress is the
     * partial-tick fraction passed to extraction.
     */
    @Invoker("extractRenderState")
    void lovisual$invokeUpdateRenderState(Entity entity, EntityRenderState state, float tickProgress);
}
