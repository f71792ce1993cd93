/*
 * Owns one DynamicUniformStorage and forwards each uniform write to it, returning the GPU buffer
 * slice where that uniform was stored.
 */
package dev.loki.lovisual.render.engine.uniform.storage;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.minecraft.client.renderer.DynamicUniformStorage;

public final class FixedUniformStorage<T extends DynamicUniformStorage.DynamicUniform> {
    private final DynamicUniformStorage<T> storage;

    /**
     * Arguments pass unchanged to the wrapped storage, created once here.
     */
    public FixedUniformStorage(String tag, int uniformSize, int initialUniforms) {
        this.storage = new DynamicUniformStorage<>(tag, uniformSize, initialUniforms);
    }

    public GpuBufferSlice write(T uniform) {
        return storage.writeUniform(uniform);
    }
}
