package dev.loki.lovisual.render.engine.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra uniform blocks bound with a Renderer3D batch. Immutable; two bindings with the same blocks
 * are equal, so they share a batch.
 */
public final class Renderer3DBatchBindings {
    private static final Renderer3DBatchBindings NONE = new Renderer3DBatchBindings(Map.of());

    private final Map<String, GpuBufferSlice> uniforms;

    private Renderer3DBatchBindings(Map<String, GpuBufferSlice> uniforms) {
        this.uniforms = uniforms;
    }

    public static Renderer3DBatchBindings none() {
        return NONE;
    }

    public Renderer3DBatchBindings withUniform(String blockName, GpuBufferSlice slice) {
        Map<String, GpuBufferSlice> copy = new LinkedHashMap<>(uniforms);
        copy.put(blockName, slice);
        return new Renderer3DBatchBindings(Map.copyOf(copy));
    }

    void applyTo(MeshRenderer renderer) {
        uniforms.forEach(renderer::uniform);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Renderer3DBatchBindings b && b.uniforms.equals(uniforms);
    }

    @Override
    public int hashCode() {
        return uniforms.hashCode();
    }
}
