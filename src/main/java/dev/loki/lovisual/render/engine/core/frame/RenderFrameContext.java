package dev.loki.lovisual.render.engine.core.frame;

import com.mojang.blaze3d.textures.GpuTextureView;

import org.joml.Matrix4f;

/**
 * One frame's render state handed to world command buffers: matrices, target views and phase.
 */
public record RenderFrameContext(Matrix4f projection, Matrix4f modelView, GpuTextureView color, GpuTextureView depth,
                                 RenderPhase phase) {
}
