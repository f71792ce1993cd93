/*
 * Ties each Vulkan render pass to VulkanRenderStateBridge. Construction opens the bridge's pass
 * state with the pass descriptor, and close ends it before the vanilla close body runs, so
 * per-pass queries such as the stencil-attachment check fall between the two. Debug group push and
 * pop both test the same bridge flag. After each pipeline bind the stencil reference is recorded
 * into the pass's command buffer from the bridge's dynamic value.
 */
package dev.loki.lovisual.mixins.blaze3d.pipeline;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPassDescriptor;
import com.mojang.blaze3d.vulkan.VulkanRenderPass;

import dev.loki.lovisual.render.engine.rhi.backend.vulkan.util.VulkanRenderStateBridge;

import java.util.function.Supplier;

import org.lwjgl.vulkan.VK12;
import org.lwjgl.vulkan.VkCommandBuffer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Begins and ends the pass state of each Vulkan render pass, lets the passes skip debug groups and
 * sets the stencil reference after each pipeline bind.
 */
@Mixin(VulkanRenderPass.class)
public abstract class VulkanRenderPassMixin {
    /**
     * Gives this mixin the pass's command buffer so the stencil reference can be recorded into it.
     */
    @Invoker("commandBuffer")
    protected abstract VkCommandBuffer lovisual$commandBuffer();

    @Inject(method = "<init>", at = @At("RETURN"))
    private void lovisual$beginPassState(final VkCommandBuffer commandBuffer, final RenderPassDescriptor descriptor, final CallbackInfo ci) {
        VulkanRenderStateBridge.beginRenderPass(descriptor);
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void lovisual$endPassState(final CallbackInfo ci) {
        VulkanRenderStateBridge.endRenderPass();
    }

    @Inject(method = "pushDebugGroup", at = @At("HEAD"), cancellable = true)
    private void lovisual$disableRenderPassDebugGroup(final Supplier<String> label, final CallbackInfo ci) {
        // Push and pop check the same flag, so when it is set both are cancelled together and no
        // group is left open without its pop.
        if (!VulkanRenderStateBridge.forceDisableDebugLabels()) {
            return;
        }

        ci.cancel();
    }

    @Inject(method = "popDebugGroup", at = @At("HEAD"), cancellable = true)
    private void lovisual$disableRenderPassDebugGroupPop(final CallbackInfo ci) {
        if (!VulkanRenderStateBridge.forceDisableDebugLabels()) {
            return;
        }

        ci.cancel();
    }

    @Inject(method = "setPipeline", at = @At("TAIL"))
    private void lovisual$applyDynamicPipelineState(final RenderPipeline pipeline, final CallbackInfo ci) {
        if (!VulkanRenderStateBridge.vulkanBackendActive()) {
            return;
        }

        final VkCommandBuffer commandBuffer = lovisual$commandBuffer();
        // Runs at TAIL, after vanilla has bound the new pipeline, and records the reference only
        // when the backend is Vulkan, stencil is not force-disabled and the current pass has a
        // stencil attachment.
        if (!VulkanRenderStateBridge.forceDisableStencil() && VulkanRenderStateBridge.currentRenderPassHasStencilAttachment()) {
            // FRONT_AND_BACK gives both polygon faces the same reference value.
            VK12.vkCmdSetStencilReference(
                commandBuffer,
                VK12.VK_STENCIL_FACE_FRONT_AND_BACK,
                VulkanRenderStateBridge.dynamicStencilReference()
            );
        }
    }
}
