/*
 * Invokers on EntityRenderDispatcher: one looks up the renderer for an entity, the other submits
 * an already extracted render state at a given position to a node collector.
 */
package dev.loki.lovisual.mixins.accessors.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Provides methods to easier render an entity.
 */
@Mixin(EntityRenderDispatcher.class)
public interface EntityRenderManagerAccessor
{
    @Invoker("getRenderer")
    EntityRenderer<?, ?> lovisual$invokeGetRenderer(Entity entity);

    /**
     * Works from a render state rather than the entity, so the state must be created and extracted
     * first, for example with the two EntityRendererAccessor invokers.
     */
    @Invoker("submit")
    void lovisual$invokeRender(EntityRenderState renderState, CameraRenderState cameraRenderState, double x, double y, double z, PoseStack poseStack, SubmitNodeCollector submitNodeCollector);
}
