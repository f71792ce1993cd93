package dev.loki.lovisual.render.engine.rhi.backend.vulkan.util;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/**
 * Identifies one compiled Vulkan variant of a pipeline: its sample count, whether the pass has a
 * stencil format, the stencil mode and whether the pipeline takes part in the shape clip.
 */
record VulkanPipelineVariantKey(RenderPipeline pipeline, int samples, boolean stencilFormat,
								VulkanRenderStateBridge.StencilMode mode, boolean participatesInShapeClip) {
}
