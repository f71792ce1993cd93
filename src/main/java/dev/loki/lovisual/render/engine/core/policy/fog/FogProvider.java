/*
 * Supplies an optional fog uniform buffer slice. NONE always returns null, so callers must handle
 * its absence.
 */
package dev.loki.lovisual.render.engine.core.policy.fog;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.jetbrains.annotations.Nullable;

public interface FogProvider {
    FogProvider NONE = () -> null;

    @Nullable
    GpuBufferSlice fogUniformSlice();
}
