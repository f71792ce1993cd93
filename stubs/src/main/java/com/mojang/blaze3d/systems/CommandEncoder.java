// Stand-in for Blaze3D's command encoder: opens render passes and takes clears, copies and uploads (none of which draw).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import org.joml.Vector4fc;

public class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Vector4fc> clearColor,
                                       GpuTextureView depth, OptionalDouble clearDepth) {
        return new RenderPass(device, label.get(), depth != null);
    }

    /**
     * None of the clears touch the texture here, unlike the game's encoder, which clears it on the
     * GPU.
     */
    public void clearColorTexture(GpuTexture texture, Vector4fc rgba) {
    }

    public void clearColorAndDepthTextures(GpuTexture color, Vector4fc rgba, GpuTexture depth, double clearDepth) {
    }

    public void clearDepthTexture(GpuTexture texture, double depth) {
    }

    /** Copies a region; a multisampled source is resolved into a single-sampled destination, as a framebuffer blit does. */
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY,
                                     int sourceX, int sourceY, int width, int height) {
        if (destination.getSampleCount() != 1 && destination.getSampleCount() != source.getSampleCount()) {
            throw new IllegalArgumentException("A copy cannot change a multisampled destination's samples: " + source.getLabel() + " -> " + destination.getLabel());
        }
    }

    public void writeToTexture(GpuTexture texture, com.mojang.blaze3d.platform.NativeImage image) {
    }

    public void writeToTexture(GpuTexture texture, ByteBuffer pixels, int mipLevel, int depthOrLayer, int destX, int destY,
                               int width, int height) {
    }

    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        if (data.remaining() > slice.length()) throw new IllegalArgumentException("Write past the end of " + slice);
        slice.markWritten(data.remaining());
    }
}
