// Stand-in for Blaze3D's Vulkan render pass (the target of the project's Vulkan render-pass mixin).
package com.mojang.blaze3d.vulkan;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.function.Supplier;

import org.lwjgl.vulkan.VkCommandBuffer;

public class VulkanRenderPass {
    private VkCommandBuffer commandBuffer;
    private RenderPipeline pipeline;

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
}
