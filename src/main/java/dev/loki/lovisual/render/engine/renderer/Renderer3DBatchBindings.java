/*
 * Immutable sets of named uniform buffer slices and texture samplers drawn with a Renderer3D
 * batch, compared by value so that separately built but equal bindings land in the same batch key.
 * Each with-call copies one map, adds or replaces an entry and returns a new instance. applyTo
 * binds everything onto a MeshRenderer at draw time.
 */
package dev.loki.lovisual.render.engine.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.util.LinkedHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;
import java.util.Map;

/**
 * Extra uniform blocks and samplers bound with a Renderer3D batch. Immutable; two bindings with the same blocks
 * are equal, so they share a batch.
 */
public final class Renderer3DBatchBindings {
    /**
     * Any bindings with two empty maps equal this shared instance.
     */
    private static final Renderer3DBatchBindings NONE = new Renderer3DBatchBindings(Map.of(), Map.of());

    private final Map<String, GpuBufferSlice> uniforms;
    private final Map<String, Identifier> samplers;

    private Renderer3DBatchBindings(Map<String, GpuBufferSlice> uniforms, Map<String, Identifier> samplers) {
        this.uniforms = uniforms;
        this.samplers = samplers;
    }

    public static Renderer3DBatchBindings none() {
        return NONE;
    }

    public Renderer3DBatchBindings withUniform(String blockName, GpuBufferSlice slice) {
        Map<String, GpuBufferSlice> copy = new LinkedHashMap<>(uniforms);
        // Reusing a block name replaces its slice instead of adding a second entry.
        copy.put(blockName, slice);
        // Map.copyOf throws on a null name or slice.
        return new Renderer3DBatchBindings(Map.copyOf(copy), samplers);
    }

    /** Binds the texture with this id to the named sampler. */
    public Renderer3DBatchBindings withSampler(String samplerName, Identifier texture) {
        Map<String, Identifier> copy = new LinkedHashMap<>(samplers);
        copy.put(samplerName, texture);
        return new Renderer3DBatchBindings(uniforms, Map.copyOf(copy));
    }

    void applyTo(MeshRenderer renderer) {
        uniforms.forEach(renderer::uniform);
        samplers.forEach((name, id) -> {
            // The id is looked up on every draw, so the texture currently registered under it is
            // bound.
            AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(id);
            renderer.sampler(name, texture.getTextureView(), texture.getSampler());
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Renderer3DBatchBindings b && b.uniforms.equals(uniforms) && b.samplers.equals(samplers);
    }

    @Override
    public int hashCode() {
        // Built from the same two maps as equals, so equal bindings hash alike.
        return uniforms.hashCode() * 31 + samplers.hashCode();
    }
}
