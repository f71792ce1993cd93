/*
 * Opens up LevelRenderer internals: its level render state, sky renderer, submit node storage,
 * feature render dispatcher, render buffers and chunk layer sampler, plus an invoker for
 * submitEntities. Render buffers and the chunk layer sampler have both a getter and a setter, so a
 * caller can read the current object, swap in another, and put the saved one back. Several getter
 * names differ from the fields they read; the annotation string is what decides the field.
 */
package dev.loki.lovisual.mixins.accessors.world;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LevelRenderer.class)
public interface LevelRendererAccessor
{
    @Accessor("levelRenderState")
    LevelRenderState lovisual$getWorldRenderState();

    @Accessor("skyRenderer")
    SkyRenderer lovisual$getSkyRendering();

    @Accessor("submitNodeStorage")
    SubmitNodeStorage lovisual$getEntityRenderCommandQueue();

    @Accessor("featureRenderDispatcher")
    FeatureRenderDispatcher lovisual$getEntityRenderDispatcher();

    @Accessor("renderBuffers")
    RenderBuffers lovisual$getRenderBuffers();

    @Accessor("renderBuffers")
    void lovisual$setRenderBuffers(RenderBuffers renderBuffers);

    @Accessor("chunkLayerSampler")
    GpuSampler lovisual$getTerrainSampler();

    @Accessor("chunkLayerSampler")
    void lovisual$setTerrainSampler(GpuSampler sampler);

    /**
     * Submits the entities held in the given level render state to the given collector,
     * transformed by the given pose stack.
     */
    @Invoker("submitEntities")
    void lovisual$invokeSubmitEntities(PoseStack poseStack, LevelRenderState levelRenderState, SubmitNodeCollector submitNodeCollector);
}
