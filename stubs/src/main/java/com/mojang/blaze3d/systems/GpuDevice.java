// Stand-in for the GPU device: does no drawing; counts precompiled pipelines and the draws and vertices per pipeline.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.ShaderSource;
import com.mojang.blaze3d.shaders.ShaderType;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GpuDevice {
    /** Draws and vertices per pipeline location since the last {@link #takeDrawCounts()}. */
    private final Map<String, long[]> drawCounts = new LinkedHashMap<>();
    private int precompiled;
    private int missingShaders;
    private final GpuDeviceBackend backend;

    public GpuDevice(GpuDeviceBackend backend) {
        this.backend = backend;
    }

    public void precompilePipeline(RenderPipeline pipeline, ShaderSource source) {
        if (source.get(pipeline.getVertexShader(), ShaderType.VERTEX) == null) missingShaders++;
        if (source.get(pipeline.getFragmentShader(), ShaderType.FRAGMENT) == null) missingShaders++;
        precompiled++;
    }

    public int precompiledPipelines() {
        return precompiled;
    }

    public int missingShaderSources() {
        return missingShaders;
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(label.get(), usage, data.remaining());
        buffer.slice().markWritten(data.remaining());
        return buffer;
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(label.get(), usage, size);
    }

    public com.mojang.blaze3d.textures.GpuTexture createTexture(String label, int usage, com.mojang.blaze3d.GpuFormat format,
                                                                 int width, int height, int depthOrLayers, int mipLevels) {
        // Usage, depthOrLayers and mipLevels are ignored. The texture keeps only its label, format
        // and size, while the game's device allocates the layers and mip levels asked for.
        return new com.mojang.blaze3d.textures.GpuTexture(label, format, width, height);
    }

    /** A texture with that many samples per pixel (1 is a plain texture). */
    public com.mojang.blaze3d.textures.GpuTexture createTexture(String label, int usage, com.mojang.blaze3d.GpuFormat format,
                                                                 int width, int height, int depthOrLayers, int mipLevels, int samples) {
        return new com.mojang.blaze3d.textures.GpuTexture(label, format, width, height, samples);
    }

    public com.mojang.blaze3d.textures.GpuTextureView createTextureView(com.mojang.blaze3d.textures.GpuTexture texture) {
        return new com.mojang.blaze3d.textures.GpuTextureView(texture);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }

    public GpuSampler createSampler(AddressMode u, AddressMode v, FilterMode min, FilterMode mag, int maxAnisotropy) {
        // The GpuSampler constructor stores nothing, so every argument is dropped. The game's
        // device builds the sampler from its address modes, filters and anisotropy.
        return new GpuSampler(u, min);
    }

    public GpuSampler createSampler(AddressMode u, AddressMode v, FilterMode min, FilterMode mag, int maxAnisotropy,
                                    java.util.OptionalDouble maxLod) {
        return new GpuSampler(u, min);
    }

    public void countDraw(RenderPipeline pipeline, int vertices) {
        long[] c = drawCounts.computeIfAbsent(String.valueOf(pipeline.getLocation()), k -> new long[2]);
        c[0]++;
        c[1] += vertices;
    }

    /** Returns {draws, vertices} per pipeline location and starts counting afresh. */
    public Map<String, long[]> takeDrawCounts() {
        Map<String, long[]> out = new LinkedHashMap<>(drawCounts);
        drawCounts.clear();
        return out;
    }
}
