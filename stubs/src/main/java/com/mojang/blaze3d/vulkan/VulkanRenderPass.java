// Stand-in for Blaze3D's Vulkan render pass, begun on its command buffer for a pass description and ended by close (the target of the project's Vulkan render-pass mixin).
package com.mojang.blaze3d.vulkan;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPassDescriptor;

import java.util.function.Supplier;

import org.lwjgl.vulkan.VkCommandBuffer;

public class VulkanRenderPass implements AutoCloseable {
    private final VkCommandBuffer commandBuffer;
    private RenderPipeline pipeline;

    public VulkanRenderPass(VkCommandBuffer commandBuffer, RenderPassDescriptor descriptor) {
        this.commandBuffer = commandBuffer;
    }

    protected VkCommandBuffer commandBuffer() {
        return commandBuffer;
    }

    public void pushDebugGroup(Supplier<String> label) {
    }

    public void popDebugGroup() {
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /** Ends the pass; the stand-in records nothing. */
    @Override
    public void close() {
    }
}
