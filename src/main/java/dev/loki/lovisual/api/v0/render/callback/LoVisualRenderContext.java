package dev.loki.lovisual.api.v0.render.callback;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;

/**
 * What a render callback gets at its stage: the renderers the modules of that stage filled (flushed
 * right after the callbacks), the world matrices and the frame's tick delta.
 */
public record LoVisualRenderContext(
    String addonId,
    LoVisualRenderStage stage,
    Renderer3D renderer,
    Renderer3D depthRenderer,
    PoseStack matrices,
    float tickDelta
) {
}
