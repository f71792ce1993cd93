/*
 * Supplies an optional depth texture view on demand. NONE always returns null, meaning there is no
 * depth attachment.
 */
package dev.loki.lovisual.render.engine.core.policy;

import com.mojang.blaze3d.textures.GpuTextureView;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface DepthProvider {
    DepthProvider NONE = () -> null;

    @Nullable
    GpuTextureView depthAttachment();
}
