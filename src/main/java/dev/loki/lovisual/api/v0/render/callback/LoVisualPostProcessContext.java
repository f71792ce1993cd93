package dev.loki.lovisual.api.v0.render.callback;

import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;

/**
 * What a post-process callback gets: its stage and the frame's tick delta.
 */
public record LoVisualPostProcessContext(String addonId, LoVisualRenderStage stage, float tickDelta) {
}
