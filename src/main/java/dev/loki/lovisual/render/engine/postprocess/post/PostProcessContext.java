package dev.loki.lovisual.render.engine.postprocess.post;

import com.mojang.blaze3d.textures.GpuTextureView;

/**
 * What a post pass knows of the frame: the target size in pixels and the depth views it may
 * sample (the pre-translucent depth is null when it was not captured).
 */
public record PostProcessContext(int width, int height, GpuTextureView mainDepth, GpuTextureView preTranslucentDepth) {
}
